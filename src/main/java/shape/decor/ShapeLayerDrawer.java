/*
 * Listener attached to a shape's layer timer: on each draw it clears the canvas with the owner's
 * CLEAR paint, then calls drawFill when kind is 0 and drawOutline for any other kind.
 */
package shape.decor;

import android.graphics.Canvas;
import android.graphics.Paint;

import render.ValueListener;

public final class ShapeLayerDrawer implements ValueListener {
    /** 0 绘制填充层，其他绘制轮廓层 */
    public final int kind;
    public final BaseShape owner;
    public ShapeLayerDrawer(BaseShape shape, int kind) {
        this.kind = kind;this.owner = shape;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        Paint paint;
        BaseShape ad = owner;
        switch(kind){
            case 0:
                paint = ad.paint;
                canvas.drawPaint(paint);
                ad.drawFill(canvas);
                return;
            default: paint = ad.paint;
                canvas.drawPaint(paint);
                ad.drawOutline(canvas);
        }

    }
}
