/*
 * Draws a linear mask as one very long, thick stroke on a canvas, rotated by maskAngle around
 * lineCentPoint, with the stroke covering a band on one side of the centre line. updateGeometry
 * derives the band thickness from offsetX and offsetY, and setBlurRadius picks the edge blur;
 * drawMask uses both, so it needs lineCentPoint set first and sees a blur change on its next call.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.LinearMaskStyleMeo;

/**
 * 线性蒙版
 *
 */
public final class LinearMaskStyle extends MaskStyle {


    /**
     * 线性蒙版长度
     */
    public float lineLength;

    public PointF startPoint = new PointF();
    public PointF endPoint = new PointF();
    public Paint strokePaint;
    public Matrix rotateMatrix = new Matrix();
    public BlurMaskFilter blurFilter;

    public LinearMaskStyle() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.FILL);
        // setColor after setAlpha replaces the alpha, so the paint ends up opaque black;
        // blurFilter is still null here and is reapplied on every draw.
        strokePaint.setAlpha(0);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setMaskFilter(blurFilter);
    }

    @Override
    public void setBlurRadius(float radius) {
        if (radius > 0) {
            // The radius is scaled by 1000, so a radius of 0.01 gives a 10 pixel blur; zero or
            // negative disables blur.
            blurFilter = new BlurMaskFilter(radius * 1000, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    public void updateGeometry(PlayTime playTime) {
        // Twice the offset distance: offsets 30 and 40 give sqrt(2500) = 50, so lineLength is 100.
        this.lineLength = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY) * 2;
    }

    @Override
    public void drawMask(Canvas canvas) {
        rotateMatrix.reset();
        rotateMatrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        final float lineWidth = 10000;
        final float[] temp = new float[4];
        // Both ends sit 10000 px either side of the centre and lineLength/2 above it before
        // rotation; a stroke of width lineLength centred there covers from the centre line up to
        // lineLength above it.
        rotateMatrix.mapPoints(temp, new float[]{
                lineCentPoint.x - lineWidth, lineCentPoint.y - lineLength / 2,
                lineCentPoint.x + lineWidth, lineCentPoint.y - lineLength / 2
        });

        startPoint.x = temp[0];
        startPoint.y = temp[1];

        endPoint.x = temp[2];
        endPoint.y = temp[3];

        strokePaint.setMaskFilter(blurFilter);
        strokePaint.setStrokeWidth(lineLength);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, strokePaint);
    }

    @Override
    public BaseMaskStyleMeo newMemento() {
        return new LinearMaskStyleMeo();
    }

    @Override
    public MaskStyle newInstance() {
        return new LinearMaskStyle();
    }

    @NonNull
    @Override
    public Object clone() {
        return new LinearMaskStyle();
    }

}
