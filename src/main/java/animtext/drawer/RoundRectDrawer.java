/*
 * Draws a rounded background rectangle around the material when useBackground is set. The shape
 * can be filled or outlined, optionally dashed, and is sheared horizontally by material.skew. init
 * creates the reused rectangle and a dash effect of 30 on and 20 off, and draw needs both.
 */
package animtext.drawer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

public final class RoundRectDrawer extends PaintLayer<TextMaterial> {

    public RectF rectF;
    public DashPathEffect dashPathEffect;

    @Override
    public final void syncTimes() {
    }

    @Override
    public final void writeAnimType(TextMaterialMeo textMaterialMeo) {
    }

    @Override
    public final void restoreState(TextMaterialMeo textMaterialMeo) {
    }

    @Override
    public final void updateEndTime(long endTime) {
    }

    @Override
    public final void updateStartTime(long startTime) {
    }

    @Override
    public final void updateAlpha() {
    }

    @Override
    public final void refresh() {

    }

    @Override
    public final PaintLayer<TextMaterial> copy(TextMaterial textMaterial) {
        return new RoundRectDrawer(textMaterial);
    }

    public RoundRectDrawer(TextMaterial textMaterial) {
        super(textMaterial);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.material.useBackground) {
            // save and restore keep the skew, which is applied to the whole canvas, limited to
            // this background.
            canvas.save();
            canvas.skew(this.material.skew, 0.0f);
            this.fillPaint.setColor(this.material.bgColor);
            // A zero bgColor keeps the alpha of 0 that setColor gave it. Any other colour takes
            // bgAlpha scaled by alphaScale, for example 200 * 0.5 = 100.
            if (this.material.bgColor != 0) {
                this.fillPaint.setAlpha((int) (((float) this.material.bgAlpha) * this.material.alphaScale));
            }
            // A nonzero bgStrokeWidth draws only the outline, at that width. Otherwise the
            // rectangle is filled.
            if (this.material.bgStrokeWidth != 0) {
                this.fillPaint.setStyle(Paint.Style.STROKE);
                this.fillPaint.setStrokeWidth((float) this.material.bgStrokeWidth);
            } else {
                this.fillPaint.setStyle(Paint.Style.FILL);
            }
            if (this.material.bgDash) {
                this.fillPaint.setPathEffect(this.dashPathEffect);
            } else {
                this.fillPaint.setPathEffect(null);
            }
            // The rectangle extends defaultPadding beyond the material on every side. For example,
            // width 300 with padding 10 spans -10 to 310.
            this.rectF.set(-this.material.defaultPadding, -this.material.defaultPadding, this.material.width + this.material.defaultPadding, this.material.height + this.material.defaultPadding);
            canvas.drawRoundRect(this.rectF, this.material.bgRound, this.material.bgRound, this.fillPaint);
            canvas.restore();
        }
    }

    @Override
    public final void init() {
        this.rectF = new RectF();
        this.dashPathEffect = new DashPathEffect(new float[]{30.0f, 20.0f}, 0.0f);
    }
}
