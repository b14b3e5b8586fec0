/*
 * Edit panel for a text material, built on the picture-in-picture transform panel: it adds resize,
 * copy and edit buttons around the text's screen shape, draws them with the inherited delete
 * button, and routes taps to a TextPanelListener. A resize drag starts in onTouchEvent when
 * ACTION_DOWN hits the size button while the material is active at the play time; the shape's
 * vertices are captured into locationVer, and onScroll turns the finger's distance to two edges
 * into the text's adjusted width and height. Preview mode hides copy and edit and fades a black
 * mask between alpha 0 and 128. onInit creates the buttons, detector and vertex list that the
 * other paths use.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文字编辑面板类
 */
public class TextTransformPanel extends PIPTransformPanel {

    /**
     * 文字面板监听器
     */
    public interface TextPanelListener extends PIPPanelListener {
        /**
         * Called from onSingleTapUp when the tap lands in the copy button's touch area; edit taps
         * reach onClickEditButton the same way.
         */
        void onClickCopyButton(Material material, TransPanelButton button);

        void onClickEditButton(Material material, TransPanelButton button);
    }

    private TransPanelButton sizeButton;
    private TransPanelButton copyButton;
    private TransPanelButton editButton;

    /**
     * While true, onDraw dims the view and redraws the text above the mask, and confirmSingleTapUp
     * refuses every tap.
     */
    private boolean isInPreview;

    private TextPanelListener textPanelListener;

    /**
     * Assigned only when the touch view is a MyMaterialTouchView; startPreviewAnim schedules its
     * frames through it.
     */
    private MyMaterialTouchView myTouchView;//预览视图对象

    /**
     * Sees each touch event before the superclass does; when it reports the event as handled,
     * onTouchEvent returns without calling super.
     */
    private GestureDetector mGesture;//手势监听

    /**
     * Set on ACTION_DOWN inside the size button while the material is active at the play time, and
     * cleared on ACTION_UP or ACTION_CANCEL. While it is set, onScroll resizes the text box.
     */
    private boolean isTouchFlag = false;

    /**
     * 文字的四个顶点
     */
    private List<Vertex2d> locationVer;

    /**
     * 预览模式时的蒙层透明度
     */
    private int previewMaskAlpha = 0;
    /**
     * 是否预览模式的动画播放中
     */
    private boolean previewAnimPlaying;
    /**
     * 预览动画序号，帧回调序号不一致时不再执行
     */
    private int previewAnimSerial;

    /**
     * Set by MyGestureListener.onDown to whether the down landed on the delete button while the
     * material was active; while true, confirmSingleTapUp returns false.
     */
    private boolean isTouchButtonFlag = false;

    public TextTransformPanel(BaseProjectX project) {
        super(project);
    }

    @Override
    public void onInit() {
        super.onInit();

        // All three added buttons are 24dp squares and use the panel's inherited padding, so they
        // sit the same distance outside the shape as each other.
        int buttonSize = DisplayUtil.dip2px(context, 24F);
        sizeButton = new TransPanelButton(this);
        sizeButton.config(ContextCompat.getDrawable(context, R.mipmap.ic_text_zoom), TransPanelButton.ButtonPosition.RIGHT_BOTTOM, buttonSize, padding);
        copyButton = new TransPanelButton(this);
        copyButton.config(ContextCompat.getDrawable(context, R.mipmap.ic_text_copy), TransPanelButton.ButtonPosition.RIGHT_TOP, buttonSize, padding);
        editButton = new TransPanelButton(this);
        editButton.config(ContextCompat.getDrawable(context, R.mipmap.ic_text_edit), TransPanelButton.ButtonPosition.LEFT_BOTTOM, buttonSize, padding);

        // Any other view type leaves myTouchView null.
        if (touchView instanceof MyMaterialTouchView) {
            myTouchView = (MyMaterialTouchView) touchView;
        }

        Material material = selectMaterial.getMainMaterial();
        //不可编辑的文字隐藏复制/编辑
        if (material instanceof TextMaterial) {
            if (!((TextMaterial) material).isEnabled) {
                if (copyButton != null) {
                    copyButton.setVisible(false);
                }
                if (this.editButton != null) {
                    editButton.setVisible(false);
                }
            }
        }
        // locationVer starts empty and is filled only when a down event hits the size button.
        mGesture = new GestureDetector(context, new MyGestureListener()); // 传入自定义的GestureListener;
        locationVer = new ArrayList<>(); // 创建顶点位置集合;
        //旋转按钮禁用
        rotateButton = null;
        //顶点圆角
        round = DisplayUtil.dip2px(context, 10F);
    }

    @Override
    public void updateTransformPanel() {
        // Each added button recomputes its draw and touch rects from the panel's current screen
        // shape, so this must run before drawing or hit-testing after the shape moves.
        super.updateTransformPanel();
        if (sizeButton != null) {
            sizeButton.updateTransform();
        }
        if (copyButton != null) {
            copyButton.updateTransform();
        }
        if (editButton != null) {
            editButton.updateTransform();
        }
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // Every button gets the shape's rotation so its icon turns with the box, and the border
        // paint's alpha so the icons fade along with the border.
        float rotate = getScreenShape().getRotate();
        canvas.drawPath(path, interiorPaint);
        if (sizeButton != null) {
            sizeButton.setRotate(rotate);
            sizeButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (editButton != null) {
            editButton.setRotate(rotate);
            editButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (copyButton != null) {
            copyButton.setRotate(rotate);
            copyButton.draw(canvas, interiorPaint.getAlpha());
        }
        if (delButton != null) {
            delButton.setRotate(rotate);
            delButton.draw(canvas, interiorPaint.getAlpha());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //绘制预览模式
        if (isInPreview) {
            // With no play time the mask and the text copy are skipped even in preview mode.
            if (touchView.getPlayTime() != null) {
                canvas.drawColor(Color.argb(previewMaskAlpha, 0, 0, 0));
                Material selMaterial = getSelectMaterial();
                if (selMaterial != null) {
                    Material mainMaterial = selMaterial.getMainMaterial();
                    if (mainMaterial instanceof TextMaterial) {
                        TextMaterial textMaterial = (TextMaterial) getSelectMaterial().getMainMaterial();
                        // The text draws itself in full-canvas coordinates; translating to
                        // playRect and scaling by its size relative to the canvas maps it into
                        // playRect. Example: a 1080x1920 canvas and a 540x960 playRect at
                        // (270,480) give a scale of 0.5, so the canvas point (1080,1920) lands at
                        // (810,1440).
                        int sc = canvas.save();
                        float canvasWidth = canvas.getWidth();
                        float canvasHeight = canvas.getHeight();
                        float rectWidth = playRect.width();
                        float rectHeight = playRect.height();
                        float scaleX = rectWidth / canvasWidth;
                        float scaleY = rectHeight / canvasHeight;
                        canvas.translate(playRect.left, playRect.top);
                        canvas.scale(scaleX, scaleY);
                        textMaterial.draw(canvas);
                        canvas.restoreToCount(sc);
                    }
                }
            }
        }
        // Runs after the preview drawing, so the superclass output is painted over the mask and
        // the text.
        super.onDraw(canvas);
    }

    public void setTextPanelListener(TextPanelListener textPanelListener) {
        this.textPanelListener = textPanelListener;
    }

    @Override
    public boolean confirmScroll(MotionEvent downEvent, MotionEvent event, float v, float v1) {
        // During a resize drag this refuses to confirm the scroll; onScroll still runs the
        // superclass step before resizing.
        if (isTouchFlag) {
            return false;
        }
        return super.confirmScroll(downEvent, event, v, v1);
    }

    @Override
    public boolean confirmSingleTapUp(MotionEvent event) {
        // A down on the delete button or preview mode blocks confirming the tap.
        if (isTouchButtonFlag || isInPreview) {
            return false;
        }
        return super.confirmSingleTapUp(event);
    }

    @Override
    public void onScroll(MotionEvent downEvent, MotionEvent event, float v, float v1) {
        // The size is measured from the vertices captured at ACTION_DOWN: LandS is the finger's
        // distance to the line through vertices 0 and 3, and TandS is its distance to the line
        // through vertices 1 and 0. The list holds the same Vertex2d objects as the shape's vertex
        // list, not copies.
        super.onScroll(downEvent, event, v, v1);
        if (isTouchFlag) {
            PointF currPoint = new PointF(event.getX(), event.getY());
            PointF rightPoint = new PointF(locationVer.get(1).getX(), locationVer.get(1).getY());
            PointF topPoint = new PointF(locationVer.get(0).getX(), locationVer.get(0).getY());
            PointF leftPoint = new PointF(locationVer.get(3).getX(), locationVer.get(3).getY());
            float LandS = distance(currPoint, getFoot(topPoint, leftPoint, currPoint));
            float TandS = distance(currPoint, getFoot(rightPoint, topPoint, currPoint));
            //缩放比例
            float construct_width = 2000;
            // Screen pixels are converted to a 2000-unit-wide space, then divided by the
            // material's scale. Example: a 1000 px wide shapeCanvasRect, a finger 150 px from the
            // edge and an x scale of 1.5 give 150 * 2 / 1.5 = 200.
            float ratio = construct_width / shapeCanvasRect.width();
            float[] materialScale1 = selectMaterial.getTransform().getScale();
            float adjustShapeWidth = LandS * ratio / materialScale1[0];
            float adjustShapeHeight = TandS * ratio / materialScale1[1];
            TextMaterial textMaterial = (TextMaterial) selectMaterial.getMainMaterial();
            //更新textMaterial调整宽高的值
            textMaterial.adjustShapeWidth = adjustShapeWidth;
            textMaterial.adjustShapeHeight = adjustShapeHeight;
            // The text renderer is refreshed so the new width and height are re-laid out before
            // the render request.
            textMaterial.textRenderer.refresh();
            notifyRequestRender();
            this.isMoved = true;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Buttons are tested in the order delete, copy, edit, and the first hit wins; with no
        // listener set, nothing is handled and it returns false.
        if (textPanelListener != null) {
            if (delButton != null && delButton.testTouch(event.getX(), event.getY())) {
                textPanelListener.onClickDelButton(selectMaterial, delButton);
                return true;
            }
            if (copyButton != null && copyButton.testTouch(event.getX(), event.getY())) {
                textPanelListener.onClickCopyButton(selectMaterial, copyButton);
                return true;
            }
            if (editButton != null && editButton.testTouch(event.getX(), event.getY())) {
                textPanelListener.onClickEditButton(selectMaterial, editButton);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a play time the event is not handled at all; neither the detector nor the
        // superclass sees it.
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long playTime = touchView.getPlayTime().getTimestamp();
            // A resize begins only if the material is active at the current timestamp and the down
            // is inside the size button's touch rect.
            if (selectMaterial.contains(playTime)
                    && sizeButton.testTouch(event.getX(), event.getY())) {
                isTouchFlag = true;
                Iterator vertex2dIterator = screenShape.vertexList.iterator();
                locationVer.clear();
                while (vertex2dIterator.hasNext()) {
                    Vertex2d vertex2d = (Vertex2d) vertex2dIterator.next();
                    locationVer.add(vertex2d);
                }
            }
        }
        // The resize flag is cleared on ACTION_UP or ACTION_CANCEL.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchFlag = false;
        }
        // The flags above are updated before the detector runs, so on ACTION_UP the resize flag is
        // already cleared when the detector's tap callbacks fire.
        if (mGesture != null && mGesture.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 求出两点间的距离;
    private float distance(PointF touchPoint, PointF panelPoint) {
        // Plain Euclidean distance between the two points.
        return (float) Math.sqrt(((panelPoint.x - touchPoint.x) * (panelPoint.x - touchPoint.x)) + (float) ((panelPoint.y - touchPoint.y) * (panelPoint.y - touchPoint.y)));
    }

    // 求出垂足;
    private PointF getFoot(PointF topPoint, PointF leftPoint, PointF currPoint) {
        // Projects currPoint onto the line through the first two points; k is the position along
        // that line. Example: points (0,0) and (0,100) with currPoint (30,40) give k = 4000 /
        // 10000 = 0.4, so the foot is (0,40) and the distance to it is 30. If the two line points
        // coincide, the divisor is 0 and the float division gives NaN.
        PointF t = new PointF();
        float x1 = topPoint.x;
        float y1 = topPoint.y;
        float x2 = leftPoint.x;
        float y2 = leftPoint.y;
        float x3 = currPoint.x;
        float y3 = currPoint.y;
        float k = ((y2 - y1) * (y3 - y1) + (x2 - x1) * (x3 - x1)) / ((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
        float x = k * (x2 - x1) + x1;
        float y = k * (y2 - y1) + y1;
        t.x = x;
        t.y = y;
        return t;
    }

    /**
     * Listener for mGesture, created only in onInit; it handles delete-button downs and taps.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        private MyGestureListener() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes mGesture report the down as handled, so onTouchEvent
            // returns before the superclass sees that down.
            long playTime = touchView.getPlayTime().getTimestamp();
            if (selectMaterial.contains(playTime)) {
                isTouchButtonFlag = delButton.testTouch(e.getX(), e.getY());
                return isTouchButtonFlag;
            } else {
                return false;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap on the delete button counts as handled even when no listener is set.
            if (delButton.testTouch(event.getX(), event.getY())) {
                if (textPanelListener != null) {
                    textPanelListener.onClickDelButton(selectMaterial, delButton);
                }
                return true;
            }
            return false;
        }

    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        if (textPanelListener != null) {
            textPanelListener.onDoubleTap(selectMaterial);
        }
    }

    /**
     * 设置进入预览模式
     */
    public void setInPreview(boolean inPreview) {
        // The buttons' visibility follows the flag on every call, but the mask animation changes
        // only when the mode actually flips. If a fade is running, the flip stops it and snaps the
        // alpha to the new mode's end value: entering preview mid-fade gives 128 at once, leaving
        // gives 0.
        boolean modeChanged = this.isInPreview != inPreview;
        this.isInPreview = inPreview;
        if (isInPreview) {
            if (copyButton != null) {
                //进入预览模式隐藏复制
                copyButton.setVisible(false);
            }
            if (editButton != null) {
                //进入预览模式隐藏编辑
                editButton.setVisible(false);
            }
        } else {
            if (copyButton != null) {
                copyButton.setVisible(true);
                //退出预览模式显示复制
            }
            if (editButton != null) {
                editButton.setVisible(true);
            }
        }
        if (modeChanged) {
            if (previewAnimPlaying) {
                //预览动画播放中直接停止动画
                stopPreviewAnim();
            } else {
                startPreviewAnim();
            }
        }
    }

    /**
     * 开始预览动画
     */
    private void startPreviewAnim() {
        // Raising the serial makes any frame still queued from an earlier fade stop on its next
        // run.
        previewAnimPlaying = true;
        final int serial = ++previewAnimSerial;
        int startAlpha = 128;
        int endAlpha = 0;
        // Entering preview fades the mask from 0 to 128; leaving fades it from 128 to 0.
        if (isInPreview) {
            startAlpha = 0;
            endAlpha = 128;
        }
        // The animator is never started; each frame sets its play time by hand from the wall-clock
        // time elapsed and reads back the interpolated alpha.
        final ValueAnimator alphaAnimator = ValueAnimator.ofInt(startAlpha, endAlpha);
        alphaAnimator.setDuration(200);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        myTouchView.runInMainAndRepaint(new Runnable() {
            private long startTime = -1;
            private final long durationMs = 400;

            @Override
            public void run() {
                // A frame from an older fade ends its chain here without changing the alpha.
                if (serial != previewAnimSerial) {
                    return;
                }
                // The clock starts at the first frame that runs, not when the fade was scheduled.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                // Elapsed time is capped at durationMs, so the last frame always uses exactly
                // durationMs.
                long currDuration = Math.min(durationMs, System.currentTimeMillis() - startTime);
                alphaAnimator.setCurrentPlayTime(currDuration);
                previewMaskAlpha = (int) alphaAnimator.getAnimatedValue();
                // The frame reschedules itself until the cap is reached, then stopPreviewAnim sets
                // the final alpha.
                if (currDuration < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    stopPreviewAnim();
                }
            }
        });
    }

    private void stopPreviewAnim() {
        // Bumping the serial cancels any queued frame, and the alpha is set to the mode's end
        // value so a stopped fade never leaves the mask partly faded.
        previewAnimSerial++;
        previewMaskAlpha = isInPreview ? 128 : 0;
        touchView.invalidate();
        previewAnimPlaying = false;
    }

}
