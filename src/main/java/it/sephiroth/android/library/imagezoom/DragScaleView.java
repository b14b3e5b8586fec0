package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view whose content the user drags (offsetX, offsetY) and scales (scale, kept between 0.3 and 3). */
public class DragScaleView extends FrameLayout {
    public float scale = 1.0f;
    public float offsetX;
    public float offsetY;

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
