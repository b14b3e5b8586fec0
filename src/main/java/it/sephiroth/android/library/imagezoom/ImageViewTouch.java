package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.view.TouchGestureListener;

/** The zoomable image view with double tap and scroll through the app's gesture listener (kind 2). */
public class ImageViewTouch extends ImageViewTouchBase {
    /** double tap zooms */
    public boolean doubleTapEnabled = true;
    /** scrolling moves the picture */
    public boolean scrollEnabled = true;
    /** a scale gesture is running */
    public boolean scaling;
    /** the picture was scrolled */
    public boolean scrolled;
    /** locked: no zoom and no scroll */
    public boolean locked;
    /** the user changed the picture */
    public boolean userChanged;
    /** zoom step of a double tap */
    public float doubleTapStep = 1.0f;
    /** direction of the next double tap: 1 zooms in, -1 resets */
    public int doubleTapDirection = 1;
    /** the layout that owns this view */
    public Object owner;
    public double pinchStartDistance;
    public double pinchDistance;
    public float pinchStartScale = 1.0f;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this, 2));
    }

    /** Distance between the first two pointers. */
    public static float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
