/*
 * Draws a mirror mask as a single straight band centred on lineCentPoint and rotated by maskAngle,
 * so it covers both sides of the centre line equally. Band thickness is lineWidth, 800 by default
 * and saved in the memento. updateGeometry only computes lineLength from the offsets, and
 * newInstance and clone use that length as an upper limit for the copy's width.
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
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MirrorMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 镜像蒙版
 *
 */
public final class MirrorMaskStyle extends MaskStyle {

    /**
     * 线性蒙版长度
     */
    public float lineLength;
    /**
     * 线性蒙版宽度
     */
    public float lineWidth;
    /**
     * Minimum width given to copies: newInstance and clone raise a smaller source lineWidth to
     * this value before capping it at lineLength.
     */
    public final float maxWidth = 100;

    public Paint strokePaint;
    public PointF startPoint, endPoint;
    public Matrix rotateMatrix;
    public BlurMaskFilter blurFilter;

    public MirrorMaskStyle() {
        strokePaint = new Paint();
        startPoint = new PointF();
        endPoint = new PointF();
        strokePaint.setStyle(Paint.Style.FILL);
        // setColor after setAlpha replaces the alpha, so the paint ends up opaque black.
        strokePaint.setAlpha(0);
        strokePaint.setColor(Color.BLACK);
        this.lineWidth = 800;
        strokePaint.setStrokeWidth(this.lineWidth);
        strokePaint.setMaskFilter(blurFilter);

        rotateMatrix = new Matrix();
    }


    @Override
    public void setBlurRadius(float radius) {
        if (radius > 0) {
            blurFilter = new BlurMaskFilter(radius * 1000, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    public void updateGeometry(PlayTime playTime) {
        // Offset distance without doubling: offsets 30 and 40 give lineLength 50.
        this.lineLength = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    }

    @Override
    public void drawMask(Canvas canvas) {
        rotateMatrix.reset();
        rotateMatrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        final float lineWidth = 10000;
        final float[] temp = new float[4];
        // Ends sit 10000 px either side of the centre on its own y, so after rotation the stroke,
        // lineWidth thick, extends lineWidth/2 on each side of the centre line.
        rotateMatrix.mapPoints(temp, new float[]{
                lineCentPoint.x - lineWidth, lineCentPoint.y,
                lineCentPoint.x + lineWidth, lineCentPoint.y
        });

        startPoint.x = temp[0];
        startPoint.y = temp[1];

        endPoint.x = temp[2];
        endPoint.y = temp[3];

        strokePaint.setMaskFilter(blurFilter);
        strokePaint.setStrokeWidth(this.lineWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, strokePaint);
    }

    @Override
    public BaseMaskStyleMeo newMemento() {
        MirrorMaskStyleMeo mirrorMaskStyleMeo = new MirrorMaskStyleMeo();
        mirrorMaskStyleMeo.setLineWidth(lineWidth);
        return mirrorMaskStyleMeo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // The base restores angle, radius, blur and centre first; only a MirrorMaskStyleMeo adds
        // lineWidth.
        super.restoreFromMemento(objectMemento);
        if (!(objectMemento instanceof MirrorMaskStyleMeo)) {
            return;
        }
        MirrorMaskStyleMeo maskStyleMeo = (MirrorMaskStyleMeo) objectMemento;
        this.lineWidth = maskStyleMeo.getLineWidth();
    }

    @Override
    public MaskStyle newInstance() {
        // Copies width and length only: a source width of 60 with lineLength 80 is raised to 100
        // and then capped to 80, while the default 800 with lineLength 0 ends at 0.
        MirrorMaskStyle mirrorMaskStyle = new MirrorMaskStyle();
        mirrorMaskStyle.lineWidth = this.lineWidth;
        mirrorMaskStyle.lineLength = this.lineLength;
        if(maxWidth>lineWidth) {
            mirrorMaskStyle.lineWidth = maxWidth;
        }
        if(mirrorMaskStyle.lineWidth>mirrorMaskStyle.lineLength) {
            mirrorMaskStyle.lineWidth = mirrorMaskStyle.lineLength;
        }
        mirrorMaskStyle.lineSet = true;
        return mirrorMaskStyle;
    }

    @NonNull
    @Override
    public Object clone() {
        // Same width rule as newInstance, so a clone and a new instance of the same style get the
        // same width and length.
        MirrorMaskStyle mirrorMaskStyle = new MirrorMaskStyle();
        mirrorMaskStyle.lineWidth = this.lineWidth;
        mirrorMaskStyle.lineLength = this.lineLength;
        if(maxWidth>lineWidth) {
            mirrorMaskStyle.lineWidth = maxWidth;
        }
        if(mirrorMaskStyle.lineWidth>mirrorMaskStyle.lineLength) {
            mirrorMaskStyle.lineWidth = mirrorMaskStyle.lineLength;
        }
        mirrorMaskStyle.lineSet = true;
        return mirrorMaskStyle;
    }
}
