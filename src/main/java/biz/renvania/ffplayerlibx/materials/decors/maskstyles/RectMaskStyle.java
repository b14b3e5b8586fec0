/*
 * Fills a width-by-height rectangle centered on lineCentPoint, scaled about that center and
 * rotated by maskAngle, with an optional blurred edge. updateGeometry does nothing, so drawMask
 * works only from the current fields. Copies and mementos carry size and scale but not the blur.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.RectMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 矩形遮罩
 *
 */
public final class RectMaskStyle extends MaskStyle {

    /**
     * 宽度
     */
    public float width = 600;
    /**
     * 高度
     */
    public float height = 600;

    /**
     * X轴缩放比例
     */
    public float scaleDx = 1;
    /**
     * Y轴缩放比例
     */
    public float scaleDy = 1;

    public BlurMaskFilter blurFilter;

    /**
     * Fill paint. Its mask filter is replaced from blurFilter on every draw.
     */
    public Paint paint;

    public Matrix matrix = new Matrix();


    /**
     * blurFilter is null at this point, so the paint starts unblurred until setBlurRadius and a
     * draw follow.
     */
    public RectMaskStyle() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
    }

    @Override
    public MaskStyle newInstance() {
        RectMaskStyle rectMaskStyle = new RectMaskStyle();
        rectMaskStyle.width = width;
        rectMaskStyle.height = height;
        rectMaskStyle.scaleDx = scaleDx;
        rectMaskStyle.scaleDy = scaleDy;
        return rectMaskStyle;
    }

    /**
     * Builds the same copy as newInstance: size and scale only, no blur.
     */
    @Override
    public Object clone() {
        RectMaskStyle rectMaskStyle = new RectMaskStyle();
        rectMaskStyle.width = width;
        rectMaskStyle.height = height;
        rectMaskStyle.scaleDx = scaleDx;
        rectMaskStyle.scaleDy = scaleDy;
        return rectMaskStyle;
    }


    @Override
    public void setBlurRadius(float rate) {
        if (rate > 0) {
            // rate scales a 300 px base radius: 0.5 gives 150. A non-positive rate removes the
            // blur.
            blurFilter = new BlurMaskFilter(300f * rate, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    public void updateGeometry(PlayTime time) {

    }

    @Override
    public void drawMask(Canvas canvas) {
        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        float[] centPoint = new float[2];
        // A point rotated about itself stays put, so centPoint equals lineCentPoint.
        matrix.mapPoints(centPoint, new float[]{lineCentPoint.x, lineCentPoint.y});

        paint.setMaskFilter(blurFilter);
        RectF rectF = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CCW);
        // Centers the box on the center point. With center x 540 and width 600, dx is 240, so the
        // rectangle spans 240 to 840.
        float dx = (centPoint[0] * 2 - width) / 2;
        float dy = (centPoint[1] * 2 - height) / 2;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postTranslate(dx, dy);
        // Scaling about the center keeps it centered. A scale of 1.5 widens the 600 px rectangle
        // to 900 px, spanning 90 to 990.
        scaleMatrix.postScale(scaleDx, scaleDy, centPoint[0], centPoint[1]);
        path.transform(scaleMatrix);
        // Rotation runs after the scale, so the rectangle turns about its own center.
        path.transform(matrix);
        canvas.drawPath(path, paint);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);

        if (!(memento instanceof RectMaskStyleMeo)) {
            return;
        }

        RectMaskStyleMeo rectMaskStyleMeo = (RectMaskStyleMeo) memento;
        this.width = rectMaskStyleMeo.getWidth();
        this.height = rectMaskStyleMeo.getHeight();
        // Scale values are taken as stored, including zero, which shrinks the shape to its center
        // point.
        this.scaleDx = rectMaskStyleMeo.getScaleDx();
        this.scaleDy = rectMaskStyleMeo.getScaleDy();
    }

    @Override
    public BaseMaskStyleMeo newMemento() {
        RectMaskStyleMeo rectMaskStyleMeo = new RectMaskStyleMeo();
        rectMaskStyleMeo.setWidth(this.width);
        rectMaskStyleMeo.setHeight(this.height);
        rectMaskStyleMeo.setScaleDx(this.scaleDx);
        rectMaskStyleMeo.setScaleDy(this.scaleDy);
        return rectMaskStyleMeo;
    }

}
