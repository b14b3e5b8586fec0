package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.view.TouchGestureListener;

/** The zoomable image view with double tap and scroll through the app's gesture listener (kind 2). */
public class ImageViewTouch extends ImageViewTouchBase {
    /** double tap zooms */
    public boolean C = true;
    /** scrolling moves the picture */
    public boolean E = true;
    /** a scale gesture is running */
    public boolean G;
    /** the picture was scrolled */
    public boolean H;
    /** locked: no zoom and no scroll */
    public boolean L;
    /** the user changed the picture */
    public boolean g;
    /** zoom step of a double tap */
    public float y = 1.0f;
    /** direction of the next double tap: 1 zooms in, -1 resets */
    public int z = 1;
    /** the layout that owns this view */
    public Object F;
    public double I;
    public double J;
    public float K = 1.0f;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this, 2));
    }

    /** Distance between the first two pointers. */
    public static float r(MotionEvent event) {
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
