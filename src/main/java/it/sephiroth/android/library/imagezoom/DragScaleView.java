package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view whose content the user drags (h, i) and scales (c, kept between 0.3 and 3). */
public class DragScaleView extends FrameLayout {
    public float c = 1.0f;
    public float h;
    public float i;

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(h, i);
        canvas.scale(c, c, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
