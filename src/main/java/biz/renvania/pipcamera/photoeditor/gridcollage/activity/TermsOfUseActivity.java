/*
 * Screen that shows the terms of use. It fills the title and body from string resources, closes on
 * its back button and pads its status bar the same way the settings screen does.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

public class TermsOfUseActivity extends FragmentActivityTemplate {


    private TextView tv_title0,tv_title,tv_content;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_use_policy);

        tv_title0=(TextView)findViewById(R.id.tv_title0);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_content=(TextView) findViewById(R.id.tv_content);

        // Only the top title and the content are filled; tv_title is looked up but keeps its
        // layout text.
        tv_title0.setText(R.string.terms_of_use);
        tv_content.setText(R.string.terms_of_use_content);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void setTitleLocation() {
        // Pads the status bar frame by the system status bar height so the terms text starts below
        // it.
        isTitleBar = true;
        FrameLayout stutausbar = (FrameLayout)findViewById(R.id.status_bar);
        stutausbar.setVisibility(View.VISIBLE);
        stutausbar.setPadding(0, com.bumptech.glide.AppGlobals.statusBarHeight(this), 0, 0);

    }

}
