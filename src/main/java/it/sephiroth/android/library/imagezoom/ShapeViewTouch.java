package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A zoomable image cell of the collage; its owner listens to its touches. */
public class ShapeViewTouch extends ImageViewTouch {

    public ShapeViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        owner = this;
    }

    public void setSingleTapListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }
}
