/*
 * Builds its layout in code: a back label above a frame that takes the rest of the height, with
 * one GalleryFragment hosted in that frame. The fragment reports through MediaSelectedListener,
 * and a reported pick becomes the activity result.
 */
package vn.tungdx.mediapicker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.sticker2.StickerOnClickListener;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.GalleryFragment;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import v4.MediaOptionsBuilder;
import v4.MediaSelectedListener;
import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;

/**
 * A picker screen over every folder. It is started for a result with the options as the extra
 * EXTRA_MEDIA_OPTIONS (pictures only when absent) and returns the picked items as the parcelable
 * list EXTRA_MEDIA_SELECTED. The back button closes it without a result.
 */
public class MediaPickerActivity extends FragmentActivityTemplate implements MediaSelectedListener {
    public static final String EXTRA_MEDIA_OPTIONS = "extra_media_options";
    public static final String EXTRA_MEDIA_SELECTED = "extra_media_selected";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText(R.string.back);
        back.setPadding(32, 32, 32, 32);
        back.setOnClickListener(new StickerOnClickListener(this, 2));
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.pager);
        // Height 0 with weight 1 lets the frame fill whatever space the back label leaves.
        root.addView(pages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // The page is added only on first creation. After a recreation the fragment manager
        // restores the page, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            MediaOptions options = getIntent().getParcelableExtra(EXTRA_MEDIA_OPTIONS);
            if (options == null) {
                // The default builder gives pictures only, with no videos, live photos or GIFs,
                // and no preselected items.
                options = new MediaOptions(new MediaOptionsBuilder());
            }
            getSupportFragmentManager().beginTransaction()
                    .add(pages.getId(), GalleryFragment.newInstance(options, "all", 1, null))
                    .commit();
        }
    }

    @Override
    public void onHasSelected(List<MediaItem> mediaItems) {
        Intent data = new Intent();
        // The extra needs an ArrayList, so the list is copied into one, whatever List type the
        // page passed.
        data.putParcelableArrayListExtra(EXTRA_MEDIA_SELECTED, new ArrayList<>(mediaItems));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Does nothing, so the screen stays open and no result is set.
     */
    @Override
    public void onHasNoSelected() {
    }
}
