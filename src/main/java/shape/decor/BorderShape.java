/*
 * Draws a rounded-rectangle border: drawFill strokes it with borderPaint and drawOutline fills the
 * same rectangle with the black shadowPaint. Each change to color, width or corner radius bumps
 * version. updateTime hands version, rather than the play time, to both layer timers, so their
 * timestamp moves only when the style changes.
 */
package shape.decor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.ColorShapeStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 描述：带边框的形状
 *
 */

public final class BorderShape extends BaseShape {
    //边框颜色
    public int borderColor;
    //基础边框宽度
    public int borderWidth;
    public long version = 0;
    public Paint borderPaint;
    public int borderRound;
    public Paint shadowPaint;
    /**
     * Text materials get a fixed 2000 by 2000 rectangle; any other material takes the shape of its
     * wrapped object.
     */
    public VertexShape createSize() {

        if (material.getMainMaterial() instanceof TextMaterial) {
           return new RectVertexShape(2000,2000);
        }
       return  material.wrapped.getShape();
    }

    public void releaseResources() {
    }

    @Override
    public void updateTime(PlayTime time) {
        if (fillTimer != null) {
            fillTimer.updateTimestamp(version);
        }
        if (strokeTimer != null) {
            strokeTimer.updateTimestamp(version);
        }
    }


    @Override
    public void initPaints() {
        // Stroke style outlines the rounded rectangle instead of filling it; its color and stroke
        // width are set later from borderColor and borderWidth.
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);  // 黑色
    }

    public VertexShape createFallbackSize() {
        return material.wrapped.getShape();
    }

    public BaseShapeStyleMeo createStyleMemento() {

        ColorShapeStyleMeo meo = new ColorShapeStyleMeo();
        meo.setBorderColor(borderColor);
        meo.setBorderRound(borderRound);
        meo.setBorderWidth(borderWidth);
        return meo;
    }

    /**
     * Builds a new instance and copies color, corner radius and width into both its fields and its
     * borderPaint; version goes up once per copied property, ending at 3.
     */
    public BaseShape copyShape() {
        BaseShape baseShape = new BorderShape();
        ((BorderShape) baseShape).borderColor = this.borderColor;
        ((BorderShape) baseShape).borderPaint.setColor(((BorderShape) baseShape).borderColor);
        ((BorderShape) baseShape).version++;
         ((BorderShape) baseShape).borderRound = borderRound;
       ((BorderShape) baseShape).version++;
       ((BorderShape) baseShape).borderWidth = borderWidth;
        ((BorderShape) baseShape).borderPaint.setStrokeWidth(((BorderShape) baseShape).borderWidth);

        ((BorderShape) baseShape).version++;
        return baseShape;
    }

    public void restoreFromMemento(ObjectMemento memento) {
        // The base restores the material id and media rects first; the border fields are read only
        // when the memento is a ColorShapeStyleMeo.
        super.restoreFromMemento(memento);
        if (!(memento instanceof ColorShapeStyleMeo)) {
            return;
        }
        ColorShapeStyleMeo meo = (ColorShapeStyleMeo) memento;
        borderRound = meo.getBorderRound();
        version++;
        borderColor = meo.getBorderColor();
        borderPaint.setColor(borderColor);
        version++;
        borderWidth = meo.getBorderWidth();
        borderPaint.setStrokeWidth(borderWidth);
        version++;
    }

    @Override
    public void drawFill(Canvas canvas) {
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // bounds: with borderWidth 10 and width 200 the rectangle spans 5 to 195, and the stroke
        // covers 0 to 200.
        float halfBorderWidth = (float) this.borderWidth / 2;
        // 绘制圆角矩形作为边框，需要将填充效果关闭
        canvas.drawRoundRect(halfBorderWidth,halfBorderWidth,width - halfBorderWidth, height - halfBorderWidth, borderRound, borderRound, borderPaint);
    }

    @Override
    public void drawOutline(Canvas canvas) {
        float halfBorderWidth = (float)  this.borderWidth / 2;
        canvas.drawRoundRect(halfBorderWidth,halfBorderWidth,width - halfBorderWidth, height - halfBorderWidth, borderRound, borderRound, shadowPaint);
    }
    public Object clone() {
        return copyShape();
    }
}
