/*
 * Base for mask shapes drawn onto a canvas, holding the state subclasses share: angle, radius,
 * line centre, layer size, offsets and mask bitmap fields. Subclasses supply the blur, the
 * geometry update, the drawing, a fresh instance and their own memento type. createMemento asks
 * them for that memento and fills in the shared fields, and restoreFromMemento reads those fields
 * back and pushes the radius into setBlurRadius.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.CallSuper;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;

import app.material.mask.MaskDecorPart;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 蒙版样式
 *
 */
public abstract class MaskStyle implements ObjectOriginator {

    /**
     * 蒙版角度
     */
    public float maskAngle;
    /**
     * 蒙版半径
     */
    public float maskRadius;

    /**
     * 遮罩更新锁
     */
    public final Object lock = new Object();

    /**
     * 事件序号
     */
    public long sequenceId = 1;

    /**
     * 蒙板绘制相关
     */
    public Canvas maskCanvas;
    public Bitmap maskBitmap;
    /**
     * Configured with CLEAR mode in the constructor, so anything drawn with it erases the pixels
     * it covers to transparent.
     */
    public final Paint clearPaint = new Paint();
    /**
     * 线性蒙版的中心
     */
    public PointF lineCentPoint;

    /**
     * 是否设置线性蒙版
     */
    public boolean lineSet;
    public MaskDecorPart maskDecor;
    /**
     * 需要重绘遮罩
     */
    public boolean needRedraw;
    /**
     * 遮罩位图对应的图层内部大小
     */
    public float layerWidth;
    public float layerHeight;
    public float offsetX;
    public float offsetY;

    public MaskStyle() {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public abstract void setBlurRadius(float radius);

    public abstract void updateGeometry(PlayTime playTime);
    public abstract void drawMask(Canvas canvas);

    public abstract MaskStyle newInstance();

    /**
     * Fixed mark of 0, final so subclasses cannot change it.
     */
    @Override
    public final long getOriginatorMark() {
        return 0;
    }

    /**
     * 创建备忘录
     * @return 备忘录
     */
    public final BaseMaskStyleMeo createMemento() {
        // The subclass picks the memento type and writes its own fields before the shared angle,
        // radius and optional centre are written.
        BaseMaskStyleMeo maskStyleMeo = newMemento();
        maskStyleMeo.setMaskAngle(this.maskAngle);
        maskStyleMeo.setMaskRadius(this.maskRadius);
        if(this.lineCentPoint != null) {
            maskStyleMeo.setLineCentPoint(new float[]{this.lineCentPoint.x,this.lineCentPoint.y});
        }

        return maskStyleMeo;
    }

    public abstract BaseMaskStyleMeo newMemento();

    /**
     * 设置中心位置
     * @param x x坐标
     * @param y y坐标
     */
    public final void setLineCenter(float x, float y) {
        // The centre point is created on first use and reused after that, and lineSet is marked.
        if(this.lineCentPoint == null) {
            this.lineCentPoint = new PointF();
        }
        this.lineCentPoint.x = x;
        this.lineCentPoint.y = y;

        lineSet = true;
    }

    @CallSuper
    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if(!(objectMemento instanceof BaseMaskStyleMeo)) {
            return;
        }
        BaseMaskStyleMeo maskStyleMeo = (BaseMaskStyleMeo) objectMemento;
        this.maskAngle = maskStyleMeo.getMaskAngle();
        this.maskRadius = maskStyleMeo.getMaskRadius();
        // maskRadius doubles as the blur radius, so restoring a radius rebuilds the subclass's
        // blur filter.
        setBlurRadius(this.maskRadius);
        // lineSet becomes true even when the memento has no centre, in which case lineCentPoint
        // keeps its previous value or stays null.
        lineSet = true;
        float[] lineCent = maskStyleMeo.getLineCentPoint();
        if(lineCent != null) {
            if(this.lineCentPoint == null) {
                this.lineCentPoint = new PointF();
            }
            this.lineCentPoint.x = lineCent[0];
            this.lineCentPoint.y = lineCent[1];
        }

    }
}
