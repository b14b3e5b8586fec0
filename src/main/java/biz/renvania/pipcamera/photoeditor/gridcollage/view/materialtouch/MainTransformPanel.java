/*
 * Base transform panel that draws a dashed, rounded outline around the selected material, plus
 * optional centre reference ticks, and animates that outline in and out. onInit must run first: it
 * builds the paints, path and dip-based sizes, and keeps the touch view as MyMaterialTouchView
 * when it is one. updateTransformPanel rebuilds the path from screenShape, padding, round and the
 * shared animScale. animShowPanel drives animScale down to 1 while fading interiorPaint in, and
 * animHidePanel fades the alpha out and then calls delHideAnimPanel. Both animations reschedule
 * themselves frame by frame through runInMainAndRepaint.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.ReferenceLineOrientation;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

import com.bumptech.glide.DisplayUtil;

public abstract class MainTransformPanel extends TransformPanel {
    /**
     * Extra size in pixels (10 dip), added to the larger shape side to derive the start scale of
     * the show animation.
     */
    protected float animSize;
    /**
     * Endpoints of the four reference ticks, recomputed from playRect on each drawReferenceLine
     * call.
     */
    private float bottomStartX;
    private float bottomStartY;
    private float bottomStopX;
    private float bottomStopY;
    protected Context context;
    private float dottedLine;
    private float fullLine;
    protected float height;
    protected Paint interiorPaint;
    /**
     * Set on ACTION_MOVE and cleared on ACTION_UP in onTouchEvent; a cancelled gesture does not
     * clear it.
     */
    protected boolean isMoved;
    private float leftStartX;
    private float leftStartY;
    private float leftStopX;
    private float leftStopY;
    protected float lineHeight;
    protected Paint linePaint;
    protected float lineWidth;
    /**
     * Set in onInit only when the touch view is a MyMaterialTouchView; both animations use it to
     * schedule frames and repaint.
     */
    private MyMaterialTouchView myTouchView;
    protected float padding;
    protected Path path;
    private float rightStartX;
    private float rightStartY;
    private float rightStopX;
    private float rightStopY;
    protected float round;
    private float topStartX;
    private float topStartY;
    private float topStopX;
    private float topStopY;
    protected float touchTestSize;
    protected float width;
    /**
     * Outline scale about the shape centre, read by updateTransformPanel. It starts at 1.2 and is
     * overwritten by animShowPanel.
     */
    protected float animScale = 1.2f;
    /**
     * When false, animShowPanel shows the outline at once at full alpha and scale 1, and
     * animHidePanel returns without fading or calling delHideAnimPanel.
     */
    private boolean isEnableAnim = true;
    protected BaseProjectX projectX;

    public MainTransformPanel(BaseProjectX baseProjectX) {
        this.projectX = baseProjectX;
    }

    /**
     * Fades interiorPaint from 255 to 0 over 150 ms with the cubic ease-out, leaving animScale
     * alone. Once the duration is reached it calls delHideAnimPanel for this panel instead of
     * scheduling another frame.
     */
    public void animHidePanel() {
        if (!this.isEnableAnim) {
            return;
        }
        final long duration = 150;
        this.myTouchView.runInMainAndRepaint(new Runnable() {
            // The start time is taken on the first frame rather than at scheduling, so a late
            // first frame does not skip part of the fade.
            private long startTime = -1;

            @Override
            public void run() {
                if (this.startTime == -1) {
                    this.startTime = System.currentTimeMillis();
                }
                // Elapsed time is clamped at duration so easeOut never overshoots. Example: 75 ms
                // gives progress -0.5 and an eased 223.125, so alpha is 255 - 223.125 = 31.875,
                // truncated to 31.
                long min = Math.min(duration, System.currentTimeMillis() - this.startTime);
                int easeOut = (int) (255.0d - MainTransformPanel.this.easeOut(min, 0.0d, 255.0d, duration));
                MainTransformPanel.this.interiorPaint.setAlpha(easeOut);
                if (min < duration) {
                    MainTransformPanel.this.myTouchView.runInMainAndRepaint(this);
                } else {
                    MainTransformPanel.this.myTouchView.delHideAnimPanel(MainTransformPanel.this);
                }
            }
        });
    }

    /**
     * The 300 ms frame loop starts from alpha 0. Its last frame sets alpha 255 and scale 1
     * directly.
     */
    public void animShowPanel() {
        if (!this.isEnableAnim) {
            this.interiorPaint.setAlpha(255);
            this.animScale = 1.0f;
            updateTransformPanel();
            return;
        }
        final long duration = 300;
        // Start scale startScale is (m + animSize) / m, with m the larger of the shape's width and height.
        // Example: m 200 and animSize 10 give 1.05.
        final float max = Math.max(this.screenShape.getWidth(), this.screenShape.getHeight());
        final float expandedSize = max + this.animSize;
        double startScale = expandedSize / max;
        // Alpha is zeroed before the first frame, so the outline starts invisible even if an
        // earlier show left it opaque.
        this.interiorPaint.setAlpha(0);
        this.myTouchView.runInMainAndRepaint(new Runnable() {
            private long startTime = -1;

            @Override
            public void run() {
                if (this.startTime == -1) {
                    this.startTime = System.currentTimeMillis();
                }
                long min = Math.min(duration, System.currentTimeMillis() - this.startTime);
                float easeOut = (float) MainTransformPanel.this.easeOut(min, 0.0d, 255.0d, duration);
                // Over 300 ms, scale eases from startScale down to 1 while alpha eases from 0 to 255.
                MainTransformPanel.this.animScale = (float) (startScale - MainTransformPanel.this.easeOut(min, 0.0d, startScale - 1.0d, duration));
                // The path is rebuilt with the new animScale before the alpha changes. Example:
                // startScale 1.05 at 150 ms gives 1.05 - 0.875 * 0.05 = 1.00625.
                MainTransformPanel.this.updateTransformPanel();
                MainTransformPanel.this.interiorPaint.setAlpha((int) easeOut);
                if (min < duration) {
                    MainTransformPanel.this.myTouchView.runInMainAndRepaint(this);
                    return;
                }
                // Reached only once min equals duration; the final values are set directly rather
                // than taken from easeOut.
                MainTransformPanel.this.interiorPaint.setAlpha(255);
                MainTransformPanel.this.animScale = 1.0f;
                MainTransformPanel.this.updateTransformPanel();
            }
        });
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // The dashed outline is drawn as the exterior border; drawBorderInterior draws nothing.
        canvas.drawPath(this.path, this.interiorPaint);
    }

    @Override
    public void drawBorderInterior(Canvas canvas) {
    }

    /**
     * Draws the left and right ticks, which sit on the horizontal centre line of playRect.
     */
    public void drawHorizontalReferenceLine(Canvas canvas) {
        canvas.drawLine(this.leftStartX, this.leftStartY, this.leftStopX, this.leftStopY, this.linePaint);
        canvas.drawLine(this.rightStartX, this.rightStartY, this.rightStopX, this.rightStopY, this.linePaint);
    }

    @Override
    public void drawReferenceLine(Canvas canvas) {
        // Each tick starts at the midpoint of a playRect edge and extends lineHeight inward.
        // Example: left 0, right 400, top 0 and lineHeight 120 px give a top tick from (200, 0) to
        // (200, 120).
        this.topStartX = (this.playRect.right + this.playRect.left) / 2.0f;
        this.topStartY = this.playRect.top;
        this.topStopX = (this.playRect.right + this.playRect.left) / 2.0f;
        this.topStopY = this.playRect.top + this.lineHeight;
        this.bottomStartX = (this.playRect.right + this.playRect.left) / 2.0f;
        this.bottomStartY = this.playRect.bottom;
        this.bottomStopX = (this.playRect.right + this.playRect.left) / 2.0f;
        this.bottomStopY = this.playRect.bottom - this.lineHeight;
        this.leftStartX = this.playRect.left;
        this.leftStartY = (this.playRect.bottom + this.playRect.top) / 2.0f;
        this.leftStopX = this.playRect.left + this.lineHeight;
        this.leftStopY = (this.playRect.bottom + this.playRect.top) / 2.0f;
        this.rightStartX = this.playRect.right - this.lineHeight;
        this.rightStartY = (this.playRect.bottom + this.playRect.top) / 2.0f;
        this.rightStopX = this.playRect.right;
        this.rightStopY = (this.playRect.bottom + this.playRect.top) / 2.0f;
        // Endpoints are updated before the orientation test, so they are current even when nothing
        // is drawn. Any other orientation value, null included, draws no lines.
        if (this.orientationEnum == ReferenceLineOrientation.HORIZONTAL_AND_VERTICAL) {
            drawHorizontalReferenceLine(canvas);
            drawVerticalReferenceLine(canvas);
        } else if (this.orientationEnum == ReferenceLineOrientation.HORIZONTAL) {
            drawHorizontalReferenceLine(canvas);
        } else if (this.orientationEnum == ReferenceLineOrientation.VERTICAL) {
            drawVerticalReferenceLine(canvas);
        }
    }

    /**
     * Draws the top and bottom ticks on the vertical centre line of playRect.
     */
    public void drawVerticalReferenceLine(Canvas canvas) {
        canvas.drawLine(this.topStartX, this.topStartY, this.topStopX, this.topStopY, this.linePaint);
        canvas.drawLine(this.bottomStartX, this.bottomStartY, this.bottomStopX, this.bottomStopY, this.linePaint);
    }

    // Cubic ease-out
    public double easeOut(double elapsed, double start, double change, double duration) {
        // progress runs from -1 at the start to 0 at the end. Example: halfway gives progress = -0.5, so the
        // result is 0.875 of the change.
        double progress = (elapsed / duration) - 1.0d;
        // Elapsed 0 returns start, and elapsed equal to duration returns start + change. Both
        // callers clamp elapsed, so larger values are never passed in.
        return ((progress * progress * progress) + 1.0d) * change + start;
    }

    @Override
    public Path getShowPanelPath() {
        return this.path;
    }

    @Override
    public void iniShapeCanvasRect() {
        // The outline is rebuilt only after the base call, so it reflects whatever shape state
        // that call leaves.
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    @Override
    public void onInit() {
        super.onInit();
        // touchView must already be set when onInit runs; until then the Paint and Path fields
        // stay null.
        this.context = this.touchView.getContext();
        // The dash pattern alternates fullLine and dottedLine, both from the same 5 passed to
        // DisplayUtil.dip2px.
        this.fullLine = DisplayUtil.dip2px(this.context, 5.0f);
        this.dottedLine = DisplayUtil.dip2px(this.context, 5.0f);
        this.interiorPaint = new Paint();
        this.interiorPaint.setStyle(Paint.Style.STROKE);
        this.interiorPaint.setStrokeWidth(DisplayUtil.dip2px(this.context, 2.0f));
        this.interiorPaint.setColor(Color.parseColor("#AFAFAF"));
        this.interiorPaint.setAntiAlias(true);
        // The outline starts fully transparent; only animShowPanel makes it visible.
        this.interiorPaint.setAlpha(0);
        // Four-entry pattern of dash, gap, dash, gap; with equal lengths it repeats the same as a
        // two-entry one.
        this.interiorPaint.setPathEffect(new DashPathEffect(new float[]{this.fullLine, this.dottedLine, this.fullLine, this.dottedLine}, 0.0f));
        this.path = new Path();
        this.round = DisplayUtil.dip2px(this.context, 9.0f);
        this.padding = DisplayUtil.dip2px(this.context, 4.0f);
        this.animSize = DisplayUtil.dip2px(this.context, 10.0f);
        this.touchTestSize = DisplayUtil.dip2px(this.context, 11.0f);
        MaterialTouchView materialTouchView = this.touchView;
        if (materialTouchView instanceof MyMaterialTouchView) {
            this.myTouchView = (MyMaterialTouchView) materialTouchView;
        }
        this.lineWidth = DisplayUtil.dip2px(this.context, 2.0f);
        // Length of each reference tick, measured inward from the playRect edge.
        this.lineHeight = DisplayUtil.dip2px(this.context, 40.0f);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(DisplayUtil.dip2px(this.context, 2.0f));
        this.linePaint.setColor(this.context.getResources().getColor(R.color.mainColor));
        this.linePaint.setAntiAlias(true);
    }

    @Override
    public void onReferenceLineChange(ReferenceLineOrientation referenceLineOrientation) {
        // Only stores the orientation; the next drawReferenceLine picks it up.
        this.orientationEnum = referenceLineOrientation;
    }

    @Override
    public void onScale(ScaleGestureDetector scaleGestureDetector) {
        super.onScale(scaleGestureDetector);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        if (motionEvent.getAction() == 2) {
            this.isMoved = true;
        }
        if (motionEvent.getAction() == 1) {
            this.isMoved = false;
        }
        // Returns true for every event whatever the base class returned, so the panel consumes
        // everything it receives.
        return true;
    }

    public void setEnableAnim(boolean enableAnim) {
        this.isEnableAnim = enableAnim;
    }

    @Override
    public void updateTransformPanel() {
        // Skips all work, including the base update, while the selected material has no parent.
        if (this.selectMaterial.getParent() == null) {
            return;
        }
        super.updateTransformPanel();
        // path is null until onInit, so calls made before it update only the base state.
        if (this.path == null) {
            return;
        }
        this.path.reset();
        Vertex2d c = this.screenShape.getCenter();
        float x = c.getX();
        float y = c.getY();
        // Each half extent grows by padding (4 dip). Example: a 200 x 100 shape with 8 px padding
        // gives a 216 x 116 rect centred on c.
        float halfWidth = (this.screenShape.getWidth() / 2.0f) + this.padding;
        float halfHeight = (this.screenShape.getHeight() / 2.0f) + this.padding;
        this.path.addRoundRect(new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), this.round, this.round, Path.Direction.CCW);
        // Rotate by screenShape.getRotate(), then scale by animScale, both about c. This keeps the outline
        // centred while animScale eases toward 1.
        Matrix matrix = new Matrix();
        matrix.postRotate(this.screenShape.getRotate(), x, y);
        matrix.postScale(this.animScale, this.animScale, c.getX(), c.getY());
        this.path.transform(matrix);
        this.path.close();
    }
}
