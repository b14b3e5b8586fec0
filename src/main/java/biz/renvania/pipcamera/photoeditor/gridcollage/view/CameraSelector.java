/*
 * A two-option photo/video switch made of two labels in an inflated row. Tapping the unselected
 * label grows it from 10 to 14 text size, shrinks the other, and slides both by the same amount so
 * the chosen one ends up centred. It then recolours the labels, moves the side padding, and tells
 * the CameraSelectorListener. isPhotoCentered and isVideoCentered are always opposite, starting
 * with photo selected. Each handler returns at once if its mode is already selected, so repeated
 * taps fire no second callback.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.AnimatorHelper;

public class CameraSelector extends RelativeLayout {
    private View rootView;
    private TextView photo;
    private TextView video;

    private boolean isVideoCentered = false;

    /**
     * Pixel value converted from 24 dip. It is put on the outer side of whichever label is not
     * selected.
     */
    private int padding;
    private CameraSelectorListener selectorListener;
    private final int maxTextSize = 14;
    private final int minTextSize = 10;
    private boolean isPhotoCentered = true;

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_selector_view, this, true);
        rootView = findViewById(R.id.root_layout);
        photo = findViewById(R.id.photo);
        video = findViewById(R.id.video);
        photo.setTextSize(maxTextSize);
        video.setTextSize(minTextSize);
        // Computed once at construction from this context, so it does not follow a later density
        // change.
        padding = com.bumptech.glide.DisplayUtil.dip2px(context, 24.0F);
    }

    private void initListener() {
        video.setOnClickListener(v -> selectVideoMode(v));
        photo.setOnClickListener(v -> selectPhotoMode(v));
    }

    private void selectVideoMode(View v) {
        if (!isVideoCentered) {
            // This offset moves video's current left edge to the spot where it would be centred in
            // rootView. Example: root width 400, video width 100, video left 250 gives
            // (400-100)/2-250 = -100, a 100 px slide to the left. It reads sizes at tap time, so
            // it only works after the views have been laid out.
            int shiftValue = (rootView.getWidth() - video.getWidth()) / 2 - video.getLeft();
            AnimatorHelper.performAnimation(video, minTextSize, maxTextSize, shiftValue);
            // Photo gets the same shift as video so the two labels move together as a row rather
            // than separately.
            AnimatorHelper.performAnimation(photo, maxTextSize, minTextSize, shiftValue);
            video.setTextColor(Color.parseColor("#000000"));
            photo.setTextColor(Color.parseColor("#BABABA"));
            video.setGravity(Gravity.CENTER);
            video.setPadding(0, 0, 0, 0);
            photo.setPadding(padding, 0, 0, 0);
            isVideoCentered = true;
            isPhotoCentered = false;
            if (selectorListener != null) {
                selectorListener.selectVideo();
            }
        }
    }

    private void selectPhotoMode(View v) {
        if (!isPhotoCentered) {
            // Same centring formula as selectVideoMode, measured against the photo label's own
            // width and left edge.
            int shiftValue = (rootView.getWidth() - photo.getWidth()) / 2 - photo.getLeft();
            AnimatorHelper.performAnimation(photo, minTextSize, maxTextSize, shiftValue);
            AnimatorHelper.performAnimation(video, maxTextSize, minTextSize, shiftValue);
            video.setTextColor(Color.parseColor("#BABABA"));
            photo.setTextColor(Color.parseColor("#000000"));
            video.setPadding(0, 0, padding, 0);
            photo.setPadding(0, 0, 0, 0);
            isPhotoCentered = true;
            isVideoCentered = false;
            if (selectorListener != null) {
                selectorListener.selectPhoto();
            }
        }
    }

    public void setSelectorListener(CameraSelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    public CameraSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSelector(Context context) {
        this(context, null);
    }

    public CameraSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // initView must run first: initListener attaches click listeners to the photo and video
        // views that initView looks up.
        initListener();
    }

    public interface CameraSelectorListener {
        void selectVideo();
        void selectPhoto();
    }
}
