package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Bundle;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The camera and collage editor screen. HomeActivity opens it in camera mode (no extra) or in edit
 * mode ("start_activity_key" = {@link HomeActivity#EDIT_ACTIVITY}).
 */
public class CameraActivity extends FragmentActivityTemplate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
