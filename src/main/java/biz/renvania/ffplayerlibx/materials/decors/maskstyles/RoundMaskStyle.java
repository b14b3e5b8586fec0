/*
 * Fills an oval inscribed in a width-by-height box centered on lineCentPoint, scaled about that
 * center and rotated by maskAngle, with an optional blurred edge. The defaults, 600 by 600 at
 * scale 1, give a circle of radius 300. Copies and mementos carry size and scale but not the blur.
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
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.RoundMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 圆形遮罩
 *
 */
public final class RoundMaskStyle extends MaskStyle {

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
    public Paint paint;
    public Matrix matrix = new Matrix();


    /**
     * blurFilter is null here, so the paint has no blur until setBlurRadius runs and drawMask
     * applies it.
     */
    public RoundMaskStyle() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0);
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(blurFilter);
    }

    @Override
    public MaskStyle newInstance() {
        RoundMaskStyle rectMaskStyle = new RoundMaskStyle();
        rectMaskStyle.width = width;
        rectMaskStyle.height = height;
        rectMaskStyle.scaleDx = scaleDx;
        rectMaskStyle.scaleDy = scaleDy;
        return rectMaskStyle;
    }

    @Override
    public BaseMaskStyleMeo newMemento() {
        RoundMaskStyleMeo roundMaskStyleMeo = new RoundMaskStyleMeo();
        roundMaskStyleMeo.setWidth(width);
        roundMaskStyleMeo.setHeight(height);
        roundMaskStyleMeo.setScaleDx(scaleDx);
        roundMaskStyleMeo.setScaleDy(scaleDy);
        return roundMaskStyleMeo;
    }

    /**
     * Same as newInstance: a copy with size and scale but no blur.
     */
    @Override
    public Object clone() {
        return newInstance();
    }


    @Override
    public void setBlurRadius(float rate) {
        if (rate > 0) {
            // A 300 px base radius times rate, so 0.5 gives 150. A non-positive rate clears the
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
        // The center point is fixed under a rotation about itself, so centPoint equals
        // lineCentPoint.
        matrix.mapPoints(centPoint, new float[]{lineCentPoint.x, lineCentPoint.y});

        paint.setMaskFilter(blurFilter);
        RectF rectF = new RectF(0, 0, width, height);
        Path path = new Path();
        path.addOval(rectF, Path.Direction.CCW);
        // Places the oval's box so its middle sits on the center point: center x 540 and width 600
        // give a box from 240 to 840.
        float dx = (centPoint[0] * 2 - width) / 2;
        float dy = (centPoint[1] * 2 - height) / 2;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postTranslate(dx, dy);
        scaleMatrix.postScale(scaleDx, scaleDy, centPoint[0], centPoint[1]);
        // The scale about the center comes first and the rotation second, so a stretched oval
        // turns as a whole about its center.
        path.transform(scaleMatrix);
        path.transform(matrix);
        canvas.drawPath(path, paint);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);

        if (!(memento instanceof RoundMaskStyleMeo)) {
            return;
        }

        RoundMaskStyleMeo roundMaskStyleMeo = (RoundMaskStyleMeo) memento;
        this.width = roundMaskStyleMeo.getWidth();
        this.height = roundMaskStyleMeo.getHeight();
        // Stored scale values replace the current ones as they are, zero included.
        this.scaleDx = roundMaskStyleMeo.getScaleDx();
        this.scaleDy = roundMaskStyleMeo.getScaleDy();
    }
}
