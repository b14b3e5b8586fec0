/*
 * Draws the material's text along a circular arc whose bend follows material.curveValue.
 * computeArcGeometry measures the text and builds a flat base arc on a circle centred far below
 * the text, plus a mirror arc on a circle above it. layoutText bends one of these arcs by
 * curveValue and finds the centred text segment and its padded bounds. It then moves the arc so
 * those bounds start at the origin, and updateSize and computeOffset size the material and place
 * the text by gravity. draw writes the text on arcPath: an optional outline pass first, then the
 * fill, then an optional thick stroke along the segment. applyPaintStyle copies the material's
 * style into both paints and must run before any measuring.
 */
package animtext.drawer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.view.Gravity;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public final class CurvedTextDrawer extends TextLayer<TextMaterial> {

    /**
     * 文本高度
     */
    public float textHeight;
    /**
     * 文本长度
     */
    public float textLength;
    /**
     * 圆弧的圆心坐标
     */
    public PointF arcCenter;

    /**
     * These are the start and sweep, in degrees, for the arc in arcBounds. sweepAngle is stored
     * negative and negated again when the arc is added to the path.
     */
    public float startAngle;
    public float sweepAngle;

    /**
     * These are the start and sweep for the arc in mirrorArcBounds, which is used when curveValue
     * is zero or negative.
     */
    public float mirrorStartAngle;
    public float mirrorSweepAngle;

    /**
     * Degrees added to each end of the arc per unit of curveValue.
     */
    public float angleStep;

    /**
     * These are the per-unit amounts by which the oval is narrowed at the sides and lowered at the
     * bottom. Both come from the same absolute difference, so they are equal.
     */
    public float expandStep;
    public float shrinkStep;

    public TextPaint fillPaint;
    public TextPaint strokePaint;

    /**
     * Rebuilt in draw from the centred segment when dashedLine is set.
     */
    public Path highlightPath;
    public Path arcPath;
    public RectF arcBounds;
    public RectF mirrorArcBounds;
    /**
     * Length of the bent arc measured in layoutText. draw uses it to centre the text.
     */
    public float pathLength;
    /**
     * The part of the arc the text covers. Its region supplies textBounds.
     */
    public Path segmentPath;
    public Region pathRegion;
    public Rect textBounds;
    public RectF pathBounds;

    /**
     * Canvas translation applied in draw: the gravity placement plus the material's own offsets.
     */
    public float offsetX;
    public float offsetY;

    @Override
    public final void syncTimes() {
    }

    @Override
    public final void writeAnimType(TextMaterialMeo textMaterialMeo) {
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

    /**
     * Resets the base angles and bounds only. arcPath and pathLength keep their values from the
     * last layoutText, so layoutText must follow for a new curve to appear.
     */
    @Override
    public final void refresh() {
        applyPaintStyle();
        computeArcGeometry();
    }

    @Override
    public final TextLayer<TextMaterial> copy(TextMaterial textMaterial) {
        return new CurvedTextDrawer(textMaterial);
    }

    public CurvedTextDrawer(TextMaterial textMaterial) {
        super(textMaterial);
        this.fillPaint = new TextPaint();
        this.fillPaint.setAntiAlias(true);
        this.arcPath = new Path();
        this.segmentPath = new Path();
        this.arcBounds = new RectF();
        this.mirrorArcBounds = new RectF();
        this.textBounds = new Rect();
        this.arcCenter = new PointF();
        this.strokePaint = new TextPaint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The paints, arcBounds, mirrorArcBounds, textBounds and arcCenter must exist before these
        // two calls write into them. highlightPath, pathRegion and pathBounds are first used by
        // layoutText and draw.
        applyPaintStyle();
        computeArcGeometry();
        new Matrix();
        this.highlightPath = new Path();
        this.pathRegion = new Region();
        this.pathBounds = new RectF();
    }

    @Override
    public final void prepare() {
        // Uses textBounds from the last layoutText. Before that it is an empty Rect, so the
        // material size falls back to its adjustShape values.
        updateSize();
        computeOffset();
        this.material.resetShape();
    }

    @Override
    public final void layoutText() {
        applyPaintStyle();
        computeArcGeometry();
        float curvature = this.material.curveValue;
        float expand = this.expandStep * curvature;
        float shrink = this.shrinkStep * curvature;
        // Each step scales linearly with curveValue. For example, curveValue 20 with an angleStep
        // of 3 adds 60 degrees at each end.
        float angle = curvature * this.angleStep;
        this.arcPath.reset();
        if (this.material.curveValue > 0.0f) {
            // The oval keeps its top edge but narrows and drops its bottom, which tightens the
            // curve at the top point. The start moves back by angle and the sweep grows by twice
            // that, so the arc stays symmetric about 270 degrees.
            this.arcBounds.set(this.arcBounds.left + expand, this.arcBounds.top, this.arcBounds.right - expand, this.arcBounds.bottom - (shrink * 2.0f));
            this.startAngle -= angle;
            this.sweepAngle -= angle * 2.0f;
            this.arcPath.arcTo(this.arcBounds, this.startAngle, -this.sweepAngle);
        } else {
            // curveValue is not positive here, so expand, shrink and angle are zero or negative.
            // The mirror oval narrows, its top moves down, and the arc widens symmetrically about
            // its bottom point at 90 degrees.
            this.mirrorArcBounds.set(this.mirrorArcBounds.left - expand, this.mirrorArcBounds.top - (shrink * 2.0f), this.mirrorArcBounds.right + expand, this.mirrorArcBounds.bottom);
            this.mirrorStartAngle -= angle;
            this.mirrorSweepAngle -= angle * 2.0f;
            this.arcPath.arcTo(this.mirrorArcBounds, this.mirrorStartAngle, -this.mirrorSweepAngle);
        }
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(this.arcPath, false);
        this.pathLength = pathMeasure.getLength();
        this.segmentPath.reset();
        // This centres the text on the arc. For example, an arc of 800 with text of 500 gives the
        // segment from 150 to 650.
        float segmentStart = (this.pathLength - this.textLength) / 2.0f;
        pathMeasure.getSegment(segmentStart, segmentStart + this.textLength, this.segmentPath, true);
        this.segmentPath.computeBounds(this.pathBounds, true);
        // Clipping the segment to its own bounds yields a region whose integer bounds become
        // textBounds.
        this.pathRegion.setPath(this.segmentPath, new Region((int) this.pathBounds.left, (int) this.pathBounds.top, (int) this.pathBounds.right, (int) this.pathBounds.bottom));
        this.textBounds = this.pathRegion.getBounds();
        // Pads the bounds by 50 on every side. These padded bounds set the material's minimum size
        // and the box placed by gravity.
        this.textBounds.set(this.textBounds.left - 50, this.textBounds.top - 50, this.textBounds.right + 50, this.textBounds.bottom + 50);
        // Moves the arc so the padded bounds would begin at 0,0. For example, bounds from left 100
        // to right 400 give width 300 and centreX 250, so dx = 150 - 250 = -100. textBounds itself
        // is not shifted.
        float dx = (this.textBounds.width() / 2.0f) - this.textBounds.centerX();
        float dy = (this.textBounds.height() / 2.0f) - this.textBounds.centerY();
        this.arcPath.offset(dx, dy);
        updateSize();
        computeOffset();
        this.material.resetShape();
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.translate(this.offsetX, this.offsetY);
        String content;
        // The outline is drawn before the fill, so the fill covers the inner half of the stroke.
        if (this.material.hasBorder) {
            content = this.material.text.toString().trim();
            Path path = this.arcPath;
            float startOffset = (this.pathLength - this.textLength) / 2.0f;
            Paint.FontMetrics fontMetrics = this.strokePaint.getFontMetrics();
            // A vertical offset of -(descent+ascent)/2 centres the glyphs on the path. For
            // example, ascent -40 and descent 10 give an offset of 15.
            canvas.drawTextOnPath(content, path, startOffset, -((fontMetrics.descent + fontMetrics.ascent) / 2.0f), this.strokePaint);
        }
        content = this.material.text.toString().trim();
        Path path = this.arcPath;
        float startOffset = (this.pathLength - this.textLength) / 2.0f;
        Paint.FontMetrics fontMetrics = this.fillPaint.getFontMetrics();
        canvas.drawTextOnPath(content, path, startOffset, -((fontMetrics.descent + fontMetrics.ascent) / 2.0f), this.fillPaint);
        // fillPaint briefly becomes a 10-unit stroke to trace the text segment. FILL is set back
        // afterwards because the same paint draws the text on the next call.
        if (this.material.dashedLine) {
            this.highlightPath.reset();
            PathMeasure pathMeasure = new PathMeasure();
            pathMeasure.setPath(this.arcPath, false);
            float length = (pathMeasure.getLength() - this.textLength) / 2.0f;
            pathMeasure.getSegment(length, length + this.textLength, this.highlightPath, true);
            this.fillPaint.setStyle(Paint.Style.STROKE);
            this.fillPaint.setStrokeWidth(10.0f);
            canvas.drawPath(this.highlightPath, this.fillPaint);
            this.fillPaint.setStyle(Paint.Style.FILL);
        }
    }

    // 圆心放在文本下方很远处，按文本长度求出圆弧的角度与步长
    public final void computeArcGeometry() {
        this.textLength = this.fillPaint.measureText(this.material.text.toString(), 0, this.material.text.length());
        Paint.FontMetrics fontMetrics = this.fillPaint.getFontMetrics();
        this.textHeight = fontMetrics.bottom - fontMetrics.top;
        CharSequence text = this.material.text;
        Rect rect = new Rect();
        this.fillPaint.getTextBounds(text.toString(), 0, text.length(), rect);
        float padX = (this.textLength - ((float) rect.width())) / 2.0f;
        float padY = (this.textHeight - ((float) rect.height())) / 2.0f;
        this.arcBounds.set(((float) rect.left) - padX, ((float) rect.top) - padY, ((float) rect.right) + padX, ((float) rect.bottom) + padY);

        PointF textCenter = new PointF(this.arcBounds.left + (this.arcBounds.width() / 2.0f), this.arcBounds.top + (this.arcBounds.height() / 2.0f));
        // The centre sits on the text's vertical centre line, pushed down by half the text width
        // plus 2500. This gives a very large radius, so the base arc is almost straight.
        this.arcCenter.set(textCenter.x, (this.arcBounds.left + this.arcBounds.centerY()) + (this.arcBounds.width() / 2.0f) + 2500.0f);
        float radius = (float) Math.sqrt(Math.pow((double) (textCenter.x - this.arcCenter.x), 2.0d) + Math.pow((double) (textCenter.y - this.arcCenter.y), 2.0d));
        // The sweep is the text length divided by the radius, converted to degrees, so the arc is
        // exactly as long as the text. For example, 500 / 2600 ≈ 0.192 rad ≈ 11 degrees, and
        // startAngle = 270 - 5.5 = 264.5.
        float sweep = (float) (((this.textLength / radius) * 180.0f) / 3.141592653589793d);
        this.startAngle = 270.0f - (sweep / 2.0f);
        this.sweepAngle = -sweep;
        this.mirrorStartAngle = -this.startAngle;
        this.mirrorSweepAngle = sweep;
        this.arcBounds.set(this.arcCenter.x - radius, this.arcCenter.y - radius, this.arcCenter.x + radius, this.arcCenter.y + radius);
        // This square sits directly above the first circle's square. The two circles touch at the
        // top of the lower one, where the text lies.
        this.mirrorArcBounds.set(this.arcCenter.x - radius, this.arcCenter.y - (radius * 3.0f), this.arcCenter.x + radius, this.arcCenter.y - radius);
        float lengthOverPi = (float) (this.textLength / 3.141592653589793d);
        float diameter = radius * 2.0f;
        this.expandStep = Math.abs(diameter - lengthOverPi) / 100.0f;
        this.shrinkStep = Math.abs(lengthOverPi - diameter) / 100.0f;
        // With this step, curveValue 50 gives a total sweep of 359 degrees. For example, sweep 11
        // gives angleStep 3.48, and 11 + 2*174 = 359.
        this.angleStep = (359.0f - sweep) / 100.0f;
    }

    /**
     * The material is never made smaller than its adjustShape size, and it grows to cover the
     * padded text bounds when those are larger.
     */
    public final void updateSize() {
        float width = (float) this.textBounds.width();
        float height = (float) this.textBounds.height();
        float maxWidth = Math.max(this.material.adjustShapeWidth, width);
        float maxHeight = Math.max(this.material.adjustShapeHeight, height);
        this.material.width = maxWidth;
        this.material.height = maxHeight;
    }

    public final void computeOffset() {
        Rect container = new Rect(0, 0, (int) this.material.width, (int) this.material.height);
        Rect outRect = new Rect();
        // Gravity.apply places a box the size of textBounds inside the material rectangle. For
        // example, a 400x100 box centred in 600x200 lands at left 100, top 50.
        Gravity.apply(this.material.horTextGravity | this.material.verTextGravity, this.textBounds.width(), this.textBounds.height(), container, outRect);
        this.offsetX = ((float) outRect.left) + this.material.offsetX;
        this.offsetY = ((float) outRect.top) + this.material.offsetY;
    }

    public final void applyPaintStyle() {
        this.fillPaint.setColor(this.material.textColor);
        this.fillPaint.setTextSize(this.material.textSize);
        this.fillPaint.setAlpha(this.material.textAlpha);
        if (this.material.shadowAlign != TextDrawer.SHADOWALIGN.NONE) {
            this.fillPaint.setShadowLayer(this.material.radiusShadow, this.material.dxShadow, this.material.dyShadow, this.material.shadowColor);
        } else {
            // A zero radius removes the shadow layer when no shadow alignment is chosen.
            this.fillPaint.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
        }
        this.fillPaint.setTypeface(this.material.typeface);
        // Letter spacing is in ems and always gets 0.1 extra on top of the material's value. The
        // outline paint gets the same, so both passes line up.
        this.fillPaint.setLetterSpacing(this.material.letterSpacing + 0.1f);
        // Italic is imitated with a -0.25 skew on both paints, while fake bold is set on the fill
        // paint only. The outline width is the same in every branch.
        if (this.material.incline && this.material.bold) {
            this.fillPaint.setTextSkewX(-0.25f);
            this.strokePaint.setTextSkewX(-0.25f);
            this.fillPaint.setFakeBoldText(true);
            this.strokePaint.setStrokeWidth(this.material.borderWidth);
        } else if (this.material.incline) {
            this.fillPaint.setTextSkewX(-0.25f);
            this.strokePaint.setTextSkewX(-0.25f);
            this.fillPaint.setFakeBoldText(false);
            this.strokePaint.setStrokeWidth(this.material.borderWidth);
        } else if (this.material.bold) {
            this.fillPaint.setFakeBoldText(true);
            this.strokePaint.setStrokeWidth(this.material.borderWidth);
            this.fillPaint.setTextSkewX(0.0f);
            this.strokePaint.setTextSkewX(0.0f);
        } else {
            this.fillPaint.setFakeBoldText(false);
            this.strokePaint.setStrokeWidth(this.material.borderWidth);
            this.fillPaint.setTextSkewX(0.0f);
            this.strokePaint.setTextSkewX(0.0f);
        }
        if (this.material.underline) {
            this.fillPaint.setFlags(9);
        } else {
            this.fillPaint.setUnderlineText(false);
        }
        // The outline paint mirrors the fill's size, spacing and typeface, so its glyphs match the
        // filled ones.
        this.strokePaint.setTextSize(this.material.textSize);
        this.strokePaint.setLetterSpacing(this.material.letterSpacing + 0.1f);
        this.strokePaint.setColor(this.material.borderColor);
        this.strokePaint.setTypeface(this.material.typeface);
        this.strokePaint.setAlpha(this.material.borderAlpha);
    }
}
