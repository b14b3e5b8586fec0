/*
 * Drives the on-screen editing overlay for one selected collage space inside its parent layout. On
 * init and on every project update, updateTransformPanel places the parent's vertices on the
 * canvas, rebuilds the selection outline path, and recomputes two matrices that map between the
 * parent's 2000-unit layout coordinates and screen pixels. onTouchEvent may pick a divider control
 * under the finger; the gesture, scale and rotate listeners then either drag that divider or move,
 * scale and rotate the material chosen by getTransformMaterial. onDraw paints the outline and, for
 * 1500 ms after init or while a divider is held, the divider handles. Each change is announced
 * through project events so the renderer redraws.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.PolygonSpace;
import biz.renvania.ffplayerlibx.collage.RectSpace;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.view.panel.SequencePanel;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.MyProjectX;

import com.bumptech.glide.DisplayUtil;

import layout.HintLayoutListener;
import layout.LayoutControl;
import layout.LayoutLine;
import layout.TiltControl;
import layout.VerticalControl;

import collage.Edge;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.collage.core.ShapePathImageLayout;

import gesture.OnRotateGestureListener;
import gesture.RotationGestureAdapter;
import gesture.RotationGestureDetector;

import shape.MaterialMeasure;
import shape.ScreenShape;

/**
 * Panel state for one selected material; onInit must run before any draw or gesture callback,
 * because it creates the listeners, paints, path and matrices those callbacks use.
 */
public class SpacePanel extends MaterialPanel {

    /**
     * Receives render and change events; when it is a MyProjectX, its camera flag and touch mode
     * decide what gestures act on.
     */
    protected BaseProjectX projectX;

    /**
     * Captured once in onInit and not refreshed, so updateTransformPanel always measures against
     * this parent.
     */
    protected Material parentPart;

    /**
     * Same object as selectMaterial after the cast in onInit; its style, parent and first child
     * feed drawing and transforms.
     */
    private SpaceMaterial spaceMaterial;//图形素材

    private SpaceStyle spaceStyle;

    /**
     * Refreshed to child 0 of the selection when that child is a BaseCoverMaterial; it keeps its
     * previous value when a later update finds no such child.
     */
    private BaseCoverMaterial textureMaterial;//图形中的图片部分

    /**
     * Holds the parent's vertices in canvas pixels, cleared and refilled on each update; its
     * centre, size and rotation position the outline path.
     */
    protected ScreenShape screenShape;

    /**
     * Built from the selection in onInit; supplies the parent's shape vertices for each update.
     */
    protected MaterialMeasure measure;

    /**
     * Selection outline in screen pixels; drawn by onDraw and reused for the tap and long-press
     * hit tests, so it must be rebuilt before those run.
     */
    protected Path path;

    /**
     * Created in onInit on the calling thread's looper; runs the delayed hiding of the handles and
     * the delayed return to the chooser after a tap.
     */
    private Handler handler;

    public SpacePanel(BaseProjectX projectX) {
        this.projectX = projectX;
    }


    /**
     * Stroke for the selection outline, drawn at profileWidth pixels.
     */
    private Paint paint;
    private Paint paint1;//背景线
    private Paint paint2;//控制线
    private Paint paint3;//点过之后的触点线

    private boolean onlyMoveTexturePart = false;//是否只操作纹理部分

    //控制线属性
    private float padding = 100f;
    /**
     * Fraction of a side trimmed from each end of a thumb handle; 0.42 leaves the middle 16
     * percent, e.g. a side from 0 to 1000 gives a thumb from 420 to 580.
     */
    private float shortScale = 0.42f;
    /**
     * Reused buffer for the space's location rectangle, in layout units until shape2screenMat maps
     * the drawn points.
     */
    private RectF locationRect = new RectF();

    //画笔属性
    private int hintLineColor;
    /**
     * Stored in dp here; onInit overwrites this and the other widths with their pixel values.
     */
    private float longStrokeWidth = 2.5f;//边界线或者背景线
    private float shortStrokeWidth = 6f;//触点线或者边线
    protected Context context;
    private int profileWidth;//选中边框线宽度
    private float frontStrokeWidth = 4;

    /**
     * True from onInit until the 1500 ms callback clears it; onDraw also shows handles while a
     * divider is held.
     */
    private boolean isShowMoveControl; //是否显示移动控制线

    private SpacePanelListener spacePanelListener;
    /**
     * Copied from the project in onUpdate and null until then or for other project types; double
     * tap and long press read this copy, while getTransformMaterial and onPostScale ask the
     * project directly.
     */
    protected MyProjectX.TouchMode touchMode;

    public void setSpacePanelListener(SpacePanelListener spacePanelListener) {
        this.spacePanelListener = spacePanelListener;
    }

    @Override
    public void onInit() {
        // touchView and selectMaterial are inherited and must already be set when onInit runs.
        context = touchView.getContext();
        screenShape = new ScreenShape(selectMaterial);
        parentPart = selectMaterial.getParent();
        measure = new MaterialMeasure(selectMaterial);
        gestureListener = new MyGestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();
        if (selectMaterial instanceof SpaceMaterial) {
            spaceMaterial = (SpaceMaterial) selectMaterial;
        }
        // spaceMaterial is dereferenced here without a check, so the selection is expected to be a
        // SpaceMaterial.
        spaceStyle = spaceMaterial.getSpaceStyle();
        path = new Path();

        hintLineColor = context.getResources().getColor(R.color.hint_control_line_color);
        // Converting the dp defaults to pixels keeps stroke widths the same across screen
        // densities.
        longStrokeWidth = DisplayUtil.dip2px(context, longStrokeWidth);
        shortStrokeWidth = DisplayUtil.dip2px(context, shortStrokeWidth);
        profileWidth = DisplayUtil.dip2px(context, 2.25f);
        frontStrokeWidth = DisplayUtil.dip2px(context, frontStrokeWidth);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.select_border_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(profileWidth);

        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setColor(hintLineColor);
        paint1.setStrokeWidth(longStrokeWidth);
        paint1.setStrokeCap(Paint.Cap.ROUND);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(hintLineColor);
        paint2.setStrokeWidth(shortStrokeWidth);
        paint2.setStrokeCap(Paint.Cap.ROUND);

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(context.getResources().getColor(R.color.touch_line_color));
        paint3.setStrokeWidth(frontStrokeWidth);
        paint3.setStrokeCap(Paint.Cap.ROUND);

        // Both matrices start as identity and are filled by updateTransformPanel, reached through
        // iniShapeCanvasRect or onUpdate.
        shape2screenMat = new Matrix();
        screen2shapeMat = new Matrix();
        isShowMoveControl = true;
        handler = new Handler();
        // Handles are shown when the panel opens and hidden 1500 ms later.
        handler.postDelayed(this::hideMoveControl, 1500);
    }

    @Override
    public void iniShapeCanvasRect() {
        // The base call sets shapeCanvasRect, which updateTransformPanel reads to place the
        // vertices.
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        this.updateTransformPanel();
        if (selectMaterial.getParent() != null) {
            // With a camera project, onDraw hides the outline when this is true.
            isSingSpace = selectMaterial.getParent().getChildSize() > 1;
        }
        if (projectX instanceof MyProjectX) {
            touchMode = ((MyProjectX) projectX).getTouchMode();
        } else {
            touchMode = null;
        }
    }

    /**
     * Set in onUpdate to whether the parent has more than one child; false until the first update.
     */
    private boolean isSingSpace;

    /**
     * Returns early until the parent, measure and screenShape exist, so it does nothing before
     * onInit; otherwise it refreshes the texture and style, maps the vertices, rebuilds the path
     * and recomputes both matrices.
     */
    public void updateTransformPanel() {
        if (selectMaterial.getParent() == null) {
            return;
        }
        if (this.measure == null) {
            return;
        }

        if (this.screenShape == null) {
            return;
        }

        if (selectMaterial.getChildSize() > 0) {
            Material subMaterial = selectMaterial.getChild(0);
            if (subMaterial instanceof BaseCoverMaterial) {//如果父容器有图片，则执行移动操作，没有则移动空白区域
                textureMaterial = (BaseCoverMaterial) subMaterial;
            }
        }

        spaceStyle = spaceMaterial.getSpaceStyle();

        // Vertices of the parent captured in onInit, scaled to the canvas width by toShapeCanvas
        // and then shifted by the canvas origin.
        List<Vertex2d> vertexList = measure.getShapeVertices(parentPart);//当前所选图形的父容器
        // Clearing first keeps vertices from earlier updates out of the shape.
        screenShape.vertexList.clear();

        for (Vertex2d vertex2d : vertexList) {
            float[] pts = MaterialMeasure.toShapeCanvas(this.shapeCanvasRect.width(), vertex2d).toArrays();
            // A translate by the canvas origin; e.g. with left 40 and top 120, a scaled point
            // (100, 50) becomes (140, 170).
            Matrix matrix = new Matrix();
            matrix.setTranslate(this.shapeCanvasRect.left, this.shapeCanvasRect.top);
            matrix.mapPoints(pts);
            screenShape.vertexList.add(new Vertex2d(pts[0], pts[1]));
        }

        Path thumbPath = spaceStyle.getSelectPath();//最原始的path
        Vertex2d center = screenShape.getCenter();
        float centX = center.getX();
        float centY = center.getY();
        float w_half = this.screenShape.getWidth() / 2;
        float h_half = this.screenShape.getHeight() / 2;

        // Axis-aligned box of the shape's size around its centre, rotated afterwards; e.g. centre
        // (300, 400) and size 200 x 100 give (200, 350, 400, 450).
        RectF rectF = new RectF(centX - w_half, centY - h_half, centX + w_half, centY + h_half);
        path.reset();
        // With no select path the outline is that box turned by the shape's rotation about its
        // centre.
        if (thumbPath == null) {//矩形
            path.addRoundRect(rectF, 0, 0, Path.Direction.CCW);
            Matrix matrix = new Matrix();
            matrix.postRotate(screenShape.getRotate(), centX, centY);
            path.transform(matrix);
            path.close();
        } else {//不规则图形
            // The style path is scaled by drawn width over interior width, moved to the box's
            // top-left, then rotated about the centre; e.g. interior width 500 drawn 250 pixels
            // wide scales it by 0.5.
            path.addPath(thumbPath);
            Matrix matrix = new Matrix();
            float scale = this.screenShape.getWidth() / spaceMaterial.getInteriorWidth();
            matrix.setScale(scale, scale);
            matrix.postTranslate(rectF.left, rectF.top);
            matrix.postRotate(screenShape.getRotate(), centX, centY);
            path.transform(matrix);
        }

        // The parent's x scale; onScroll divides drag distances by it.
        layoutScale = parentPart.getTransform().getScale()[0];
        // Recomputed on every update so both matrices follow the parent's current transform and
        // playRect.
        convertScreenMat(spaceMaterial, shape2screenMat);
        convertShapeMat(spaceMaterial, screen2shapeMat);
    }

    /**
     * 移动画布坐标系和图形坐标系的矩阵转换，其他的矩阵转换可以参考这个矩阵转换
     */
    private void convertScreenMat(Material mShape, Matrix matrix) {
        // Composes the chain from layout units to screen pixels: scale into the parent's box, move
        // to its top-left plus padding, apply the parent transform about its interior centre, then
        // scale into the preview and offset by playRect. Without a parent shape the matrix is left
        // as it was.
        Material mParent = mShape.getParent();
        if (mParent == null || mParent.getShape() == null) {
            return;
        }

        Vertex2d vertex2dLT = mParent.getShape().getTopLeft();
        float upW = mParent.getShapeWidth();
        float upH = mParent.getShapeHeight();
        float shapeW = mParent.getInteriorWidth();
        float shapeH = mParent.getInteriorHeight();
        // Layout units span 2000 along the parent's longer side; e.g. a 1000 x 600 parent gives s
        // = 0.5, so layout x 2000 lands at 1000.
        float s = Math.max(upW, upH) / 2000f;
        float padding = 0;
        if (mParent instanceof LayoutMaterial) {
            padding = ((LayoutMaterial) mParent).getLayoutPadding();
        }
        matrix.reset();
        matrix.postScale(s, s);
        matrix.postTranslate(vertex2dLT.getX(), vertex2dLT.getY());
        matrix.postTranslate(padding, padding);//绘制移动边距偏差

        //父容器变换后的坐标系
        MatrixTransform oriTrans = mParent.getTransform();
        float oriRotate = oriTrans.getRotate();
        float[] oriScales = oriTrans.getScale();
        float[] oriTrans2 = oriTrans.getTranslate();

        Matrix mat = new Matrix();
        // The stored rotation is applied negated and the y translate with its sign flipped, both
        // about or relative to the interior centre.
        mat.postRotate(-oriRotate, shapeW / 2, shapeH / 2);
        mat.postScale(oriScales[0], oriScales[1], shapeW / 2, shapeH / 2);
        mat.postTranslate(oriTrans2[0], -oriTrans2[1]);
        matrix.postConcat(mat);


        // Preview scale from root interior units to playRect pixels; e.g. a 1080-wide root shown
        // in a 540-pixel playRect gives 0.5.
        float preScale = playRect.width() / projectX.getRootMaterial().getInteriorWidth();
        matrix.postScale(preScale, preScale);
        matrix.postTranslate(playRect.left, playRect.top);
    }


    /**
     * 坐标系从画布转换到图形坐标系
     */
    private void convertShapeMat(Material mShape, Matrix matrix) {
        // With no parent shape the matrix keeps its last value, identity at first, so touch points
        // then pass through unmapped.
        Material mParent = mShape.getParent();
        if (mParent == null || mParent.getShape() == null) {
            return;
        }
        //排版容器在canvas里的矩形坐标，注意是矩形坐标系
        Vertex2d vertex2dLT = mParent.getShape().getTopLeft();
        float upW = mParent.getShapeWidth();
        float upH = mParent.getShapeHeight();
        float shapeW = mParent.getInteriorWidth();
        float shapeH = mParent.getInteriorHeight();
        // Same 2000-unit factor as convertScreenMat; its reciprocal is applied as the final step.
        float upScale = Math.max(upW, upH) / 2000f;
        float padding = 0;
        if (mParent instanceof LayoutMaterial) {
            padding = ((LayoutMaterial) mParent).getLayoutPadding();
        }

        // Steps run in the reverse order of convertScreenMat: undo the playRect offset and preview
        // scale, undo the parent transform about its interior centre, remove the layout padding,
        // then leave the parent's box. Drawing uses shape2screenMat and hit testing uses this
        // matrix, so both methods must change together.
        matrix.reset();

        float preScale = playRect.width() / projectX.getRootMaterial().getInteriorWidth();
        matrix.postTranslate(-playRect.left, -playRect.top);
        matrix.postScale(1.0f / preScale, 1.0f / preScale);

        //父容器
        MatrixTransform oriTrans = mParent.getTransform();
        float oriRotate = oriTrans.getRotate();
        float[] oriScales = oriTrans.getScale();
        float[] oriTrans2 = oriTrans.getTranslate();

        Matrix matrix1 = new Matrix();
        // Signs mirror convertScreenMat: the x translate is subtracted and the y translate added
        // back, then scale and rotation are undone about the interior centre.
        matrix1.postTranslate(-oriTrans2[0], (oriTrans2[1]));
        matrix1.postScale(1.0f / oriScales[0], 1.0f / oriScales[1], shapeW / 2f, shapeH / 2f);
        matrix1.postRotate(oriRotate, shapeW / 2f, shapeH / 2f);
        matrix1.postTranslate(-padding, -padding);
        matrix.postConcat(matrix1);
        matrix.postTranslate(-vertex2dLT.getX(), -vertex2dLT.getY());
        matrix.postScale(1.0f / upScale, 1.0f / upScale);
    }

    /**
     * Last event seen by onTouchEvent; the scale, rotate and tap checks read its pointer count or
     * presence and refuse while it is null.
     */
    private MotionEvent event;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        // A control is picked only on a one-finger ACTION_DOWN while no move, scale or rotate from
        // this panel is in progress. ACTION_UP or ACTION_CANCEL clears both, so the drag target
        // stays fixed for the whole gesture. The event is kept so the scale and rotate checks can
        // read its pointer count.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1 && !isTrnasFlag) {
            this.moveControl = getTouchControl(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.moveControl = null;
            isTrnasFlag = false;
        }
        // Claims every event; scrolls, taps and pinches are handled by the listeners this panel
        // hands out.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the view has a play time.
        if (touchView.getPlayTime() == null) {
            return;
        }
        boolean canDraw = true;
        if (projectX instanceof MyProjectX) {
            // In camera mode with several children in the parent, only the outline is suppressed;
            // handles can still be drawn below.
            if (((MyProjectX) projectX).isCamera() && isSingSpace) {
                canDraw = false;
            }
        }

        if (canDraw) {
            canvas.drawPath(path, paint);
        }
        // Polygon styles get tilted handles along their public edges; any other style gets edge
        // handles on divider sides.
        if (isShowMoveControl || (moveControl != null)) {
            if (spaceStyle instanceof PolygonSpace) {
                drawPolygonSpace(canvas);
            } else {
                drawRectSpace(canvas);
            }
        }
    }

    /**
     * Lets the space fill itself and requests a render; does nothing without a space material.
     */
    public void fillSpace() {
        if (spaceMaterial != null) {
            spaceMaterial.autoFillSpace();
            projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * Toggles the rounded mode only for a rectangle style; other styles are left alone and no
     * event is sent.
     */
    public void changeRectToCircular() {
        if (spaceStyle instanceof RectSpace) {
            RectSpace rectSpace = (RectSpace) spaceStyle;
            rectSpace.setCircular(!rectSpace.isCircular());
            projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }



    /**
     * Removes the space from its parent and adds it back, so its place among the siblings becomes
     * wherever addChild puts new children; the change event is sent even when there is no parent.
     */
    public void toLastNode() {
        if (spaceMaterial != null) {
            Material mParent = spaceMaterial.getParent();
            if (mParent != null) {
                mParent.delChild(spaceMaterial);
                mParent.addChild(spaceMaterial);
            }
            projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }


    /**
     * Centre of the outline's bounding box in screen pixels, e.g. bounds (100, 200, 300, 600) give
     * (200, 400); for a polygon this is the box centre, not its centroid.
     */
    public PointF getCentScreenPoint() {
        PointF pointF = new PointF();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        pointF.x = rectF.left + rectF.width() / 2;
        pointF.y = rectF.top + rectF.height() / 2;
        return pointF;
    }


    /**
     * One-finger gestures: drags move a divider or the transform target, a tap inside the outline
     * hands control to the chooser after 230 ms, a tap outside tries to select another panel, and
     * a double tap within that delay cancels the hand-back.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set by onDown and cleared after a tap outside, a double tap or the delayed reset; taps
         * count only after a down seen here.
         */
        boolean isDown = false;
        /**
         * Kept as one instance so onDoubleTap can remove exactly the callback onSingleTapUp
         * posted.
         */
        private final Runnable resetRunnable = this::resetTouchState;

        private MyGestureListener() {
        }

        // Entry point used by the posted runnable
        static void runPending(MyGestureListener listener) {
            listener.resetTouchState();
        }

        /**
         * Makes the material chooser the active panel again.
         */
        private void resetTouchState() {
            SequencePanel p = touchView.getMaterialChooser();
            touchView.setNowPanel(p);
            isDown = false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isDown = true;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (confirmScroll(e1, e2, distanceX, distanceY)) {
                // Converts screen pixels to layout units, then divides out the parent's scale;
                // e.g. a 1000-pixel canvas and layoutScale 2 give 2000 / 1000 / 2 = 1, so a
                // 10-pixel drag moves 10 units. Signs are flipped because the detector reports the
                // old position minus the new one.
                float scale = 2000f / shapeCanvasRect.width();
                scale /= layoutScale;
                float tx = -distanceX * scale;
                float ty = -distanceY * scale;
                onPostTranslate(tx, ty);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (confirmSingleTapUp(e) && isDown) {
                // Inside the outline the hand-back waits 230 ms, leaving room for a double tap to
                // cancel it.
                if (containsTouchPath(path, e.getX(), e.getY())) {
                    handler.postDelayed(resetRunnable, 230);
                } else {
                    isDown = false;
                    SequencePanel materialChooser = touchView.getMaterialChooser();//实际上就是拿原始的MaterialChooser
                    if (materialChooser instanceof MyMaterialChooser) {
                        // Outside the outline the chooser may select the panel under the finger;
                        // if it selects nothing, the chooser itself becomes the active panel.
                        boolean selectPanel = ((MyMaterialChooser) materialChooser).selectPanel(e.getX(), e.getY());
                        if (!selectPanel) {//实现二次选中
                            touchView.setNowPanel(materialChooser);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent e) {
            if (confirmSingleTapUp(e) && isDown) {
                // This cancels the pending return to the chooser posted by onSingleTapUp.
                handler.removeCallbacks(resetRunnable);
                // SCRAP mode reorders the space; any other mode, including a null mode, fills it.
                if (touchMode == MyProjectX.TouchMode.SCRAP) {
                    toLastNode();
                } else {
                    fillSpace();
                }
            }
            // Cleared whether or not the double tap was handled, so the next tap needs a fresh
            // down.
            isDown = false;
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Recorded before any check, so getLongTouchPoint reports the last long press even
            // when no callback fires.
            longTouchPoint.set(e.getX(), e.getY());
            if (spacePanelListener != null && selectMaterial.getParent() != null) {
                boolean isCamera = false;
                if (projectX instanceof MyProjectX) {
                    isCamera = ((MyProjectX) projectX).isCamera();
                }
                int childSize = selectMaterial.getParent().getChildSize();
                // The callback fires only outside camera mode, with siblings present, outside
                // SCRAP mode, and for a press inside the outline.
                if (!isCamera && childSize > 1 && touchMode != MyProjectX.TouchMode.SCRAP) {
                    if (containsTouchPath(path, e.getX(), e.getY())) {
                        spacePanelListener.onLongPress(SpacePanel.this, selectMaterial);//支持长按
                    }
                }
            }
        }

    }

    /**
     * Rasterises the path into a Region clipped to its truncated bounds and tests the truncated
     * point, so x 10.9 is tested as 10; a null path gives false.
     */
    public boolean containsTouchPath(Path path, float x, float y) {
        boolean isContains = false;
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            isContains = region.contains((int) x, (int) y);//是否点击到布局
        }
        return isContains;
    }


    /**
     * A scroll counts only when it began with one pointer and the selection is active at the
     * current play time; a null first event refuses.
     */
    public boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 == null) {
            return false;
        }
        long time = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(time) && e1.getPointerCount() == 1;
    }

    /**
     * Scratch points reused by drawRectSpace for every edge and overwritten each frame.
     */
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    /**
     * Screen position of the last long press, read back through getLongTouchPoint.
     */
    private PointF longTouchPoint = new PointF();

    public SpaceMaterial getSpaceMaterial() {
        return spaceMaterial;
    }

    public SpaceStyle getSpaceStyle() {
        return spaceStyle;
    }

    public PointF getLongTouchPoint() {
        return longTouchPoint;
    }

    /**
     * Finds the divider under the finger, using the point mapped into layout units. Horizontal
     * controls are tried first, then vertical ones, and a vertical hit replaces a horizontal one;
     * a tilted control hit returns at once. Returns null when the parent is not a LayoutMaterial
     * or nothing is hit.
     */
    private HintLayoutListener getTouchControl(MotionEvent event) {

        Material pMaterial = spaceMaterial.getParent();
        if (!(pMaterial instanceof LayoutMaterial)) {
            return null;
        }

        LayoutMaterial layoutMaterial = (LayoutMaterial) pMaterial;
        //未变换画布坐标
        float x = event.getX();
        float y = event.getY();
        float[] pt = new float[]{x, y};

        // From here on pt is in the parent's layout units, the same space as line.rect and the
        // location rects.
        screen2shapeMat.mapPoints(pt);

        //查询哪条线被点中
        HintLayoutListener moveLine = null;
        for (LayoutControl line : layoutMaterial.getHorControls()) {

            // Only dividers with this space on one of their sides are tested.
            List<HintLayoutListener> lineList = new ArrayList<>();
            lineList.addAll(line.leadingSpaces);
            lineList.addAll(line.trailingSpaces);

            if (lineList.contains(spaceMaterial)) {//选中之后，点中的moveLine
                float px = pt[0];
                float py = pt[1];
                boolean contains = false;
                ArrayList<RectF> rectFS = new ArrayList<>();
                // Hit boxes are the divider's rect plus, for each ShapePathImageLayout neighbour,
                // a band of the same height centred on its bottom (leading) or top (trailing)
                // edge; e.g. rect height 40 and a leading neighbour with bottom 800 give a band
                // from 780 to 820.
                RectF rect = line.rect;
                rectFS.add(rect);
                for (HintLayoutListener l : (List<HintLayoutListener>) line.leadingSpaces) {
                    if (l instanceof ShapePathImageLayout) {
                        ShapePathImageLayout layout = (ShapePathImageLayout) l;
                        RectF layoutRect = new RectF();
                        layout.getLocationRect(layoutRect);
                        float offsetY = layoutRect.bottom;
                        RectF lineRect = new RectF();
                        lineRect.top = offsetY - rect.height() / 2;
                        lineRect.bottom = offsetY + rect.height() / 2;
                        lineRect.left = rect.left;
                        lineRect.right = rect.right;
                        rectFS.add(lineRect);
                    }
                }
                for (HintLayoutListener l : (List<HintLayoutListener>) line.trailingSpaces) {
                    if (l instanceof ShapePathImageLayout) {
                        ShapePathImageLayout layout = (ShapePathImageLayout) l;
                        RectF layoutRect = new RectF();
                        layout.getLocationRect(layoutRect);
                        float offsetY = layoutRect.top;
                        RectF lineRect = new RectF();
                        lineRect.top = offsetY - rect.height() / 2;
                        lineRect.bottom = offsetY + rect.height() / 2;
                        lineRect.left = rect.left;
                        lineRect.right = rect.right;
                        rectFS.add(lineRect);
                    }
                }

                // The first box holding the point ends the scan for this divider.
                for (RectF l : rectFS) {
                    contains = l.contains(px, py);
                    if (contains) {
                        androidx.fragment.app.AnimatorHelpers.logValue(new StringBuilder("rect=").append(l.left).append("----rect.right=")
                                .append(l.right).append("----x=").append(px).append("----y="), py, "contains");
                        break;
                    }
                }
                if (contains) {
                    moveLine = line;
                    break;
                }
            }
        }

        // This loop runs even after a horizontal hit, so a later vertical hit overwrites moveLine.
        for (VerticalControl line : layoutMaterial.getVerControls()) {
            List<HintLayoutListener> lineList = new ArrayList<>();
            lineList.addAll(line.leadingSpaces);
            lineList.addAll(line.trailingSpaces);

            if (lineList.contains(spaceMaterial)) {//选中之后，点中的moveLine
                float px = pt[0];
                float py = pt[1];
                boolean contains = false;
                ArrayList<RectF> rectFS = new ArrayList<>();
                // Same scheme turned sideways: bands of the divider's width centred on each
                // neighbour's right (leading) or left (trailing) edge.
                RectF rect = line.rect;
                rectFS.add(rect);
                for (HintLayoutListener l : (List<HintLayoutListener>) line.leadingSpaces) {
                    if (l instanceof ShapePathImageLayout) {
                        ShapePathImageLayout layout = (ShapePathImageLayout) l;
                        RectF layoutRect = new RectF();
                        layout.getLocationRect(layoutRect);
                        float offsetX = layoutRect.right;
                        RectF lineRect = new RectF();
                        lineRect.left = offsetX - rect.width() / 2;
                        lineRect.right = offsetX + rect.width() / 2;
                        lineRect.top = rect.top;
                        lineRect.bottom = rect.bottom;
                        rectFS.add(lineRect);
                    }
                }
                for (HintLayoutListener l : (List<HintLayoutListener>) line.trailingSpaces) {
                    if (l instanceof ShapePathImageLayout) {
                        ShapePathImageLayout layout = (ShapePathImageLayout) l;
                        RectF layoutRect = new RectF();
                        layout.getLocationRect(layoutRect);
                        float offsetX = layoutRect.left;
                        RectF lineRect = new RectF();
                        lineRect.left = offsetX - rect.width() / 2;
                        lineRect.right = offsetX + rect.width() / 2;
                        lineRect.top = rect.top;
                        lineRect.bottom = rect.bottom;
                        rectFS.add(lineRect);
                    }
                }

                for (RectF l : rectFS) {
                    contains = l.contains(px, py);
                    if (contains) {
                        Log.e("contains", "rect=" + l.left + "----rect.right=" + l.right + "----x=" + px);
                        break;
                    }
                }
                if (contains) {
                    moveLine = line;
                    break;
                }
            }
        }

        // Tilted controls are tested whether or not they border this space: first a bounding box
        // of the segment, then the point's distance to its line.
        if (layoutMaterial.getTiltControls() != null) {
            for (TiltControl line : layoutMaterial.getTiltControls()) {

                float px = pt[0];
                float py = pt[1];
                float offset = 0f;
                float x1 = px + offset;
                float y1 = py + offset;

                // An axis whose ends round equal keeps the full 0 to 2000 range, so a segment from
                // (500, 0) to (500, 2000) has a usable x range instead of zero width.
                float minx = 0f;
                float miny = 0f;
                float maxx = 2000f;
                float maxy = 2000f;
                if (Math.round(line.line.start.x) != Math.round(line.line.end.x)) {
                    minx = Math.min(line.line.start.x, line.line.end.x);
                    maxx = Math.max(line.line.start.x, line.line.end.x);
                }
                if (Math.round(line.line.start.y) != Math.round(line.line.end.y)) {
                    miny = Math.min(line.line.start.y, line.line.end.y);
                    maxy = Math.max(line.line.start.y, line.line.end.y);
                }

                Log.e("contains", "before minx=" + minx + "----------x=" + x1 + "----------maxx=" + maxx + "----------miny=" + miny + "----------y=" + y1 + "----------maxy=" + maxy);
                // Box limits are multiplied by the control's scale factors before the point is
                // compared with them.
                minx = minx * line.scaleX;
                miny = miny * line.scaleY;
                maxx = maxx * line.scaleX;
                maxy = maxy * line.scaleY;
                Log.e("contains", "after minx=" + minx + "----------x=" + x1 + "----------maxx=" + maxx + "----------miny=" + miny + "----------y=" + y1 + "----------maxy=" + maxy);

                boolean contains = minx <= x1
                        && x1 <= maxx
                        && miny <= y1
                        && y1 <= maxy;
                if (contains) {
                    //点到直线距离
                    float xError = line.line.a * x1 / line.scaleX;
                    float yError = line.line.b * y1 / line.scaleY;
                    double distance = Math.abs(xError + yError + line.line.c)
                            / Math.sqrt(line.line.a * line.line.a + line.line.b * line.line.b);//点到直线距离公式
                    int rLoffset = line.touchOffset;
                    Log.e("contains", "pointDistance=" + distance + "----------rloffset=" + rLoffset);
                    contains = (distance < rLoffset);
                    if (contains) {
                        return line;
                    }
                }
            }
        }
        return moveLine;
    }

    /**
     * Created in onInit; the getters below return null before then.
     */
    private MyGestureListener gestureListener;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    @Override
    public OnRotateGestureListener getRotateListener() {
        return rotateListener;
    }

    /**
     * Each pinch step applies the detector's incremental factor to both axes of the transform
     * target and requests a render.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (confirmScale(detector)) {
                float scale = detector.getScaleFactor();
                onPostScale(scale, scale);
                touchView.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }
    }

    /**
     * Refuses while a divider is held, before any touch event, with fewer than two pointers in the
     * last event, or when the selection is inactive at the play time.
     */
    public boolean confirmScale(ScaleGestureDetector detector) {
        if (moveControl != null) {
            return false;
        }
        long time = touchView.getPlayTime().getTimestamp();
        if (event == null) {
            return false;
        }
        return selectMaterial.contains(time) && event.getPointerCount() >= 2;
    }

    /**
     * Checks the lock, that some touch event has arrived, and that the selection is active at the
     * play time; the tap's own event does not enter the test.
     */
    public boolean confirmSingleTapUp(MotionEvent e) {
        if (isLockSpacePanel()) {
            return false;
        }
        long time = touchView.getPlayTime().getTimestamp();
        if (event == null) {
            return false;
        }
        return selectMaterial.contains(time);
    }

    /**
     * Forwards each rotation step to onPostRotate and requests a render when it was applied.
     */
    public class RotateListener extends RotationGestureAdapter {
        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            if (confirmRotate(detector)) {
                float rotate = detector.getRotation();
                onPostRotate(rotate);
                touchView.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            }
            return true;
        }
    }

    /**
     * When true, taps and double taps are ignored; drags, pinches, rotations and long presses do
     * not check it.
     */
    private boolean lockSpacePanel;

    public boolean isLockSpacePanel() {
        return lockSpacePanel;
    }

    public void setLockSpacePanel(boolean lockSpacePanel) {
        this.lockSpacePanel = lockSpacePanel;
    }

    /**
     * Same conditions as confirmScale, tested in a different order.
     */
    public boolean confirmRotate(RotationGestureDetector detector) {
        if (event == null) {
            return false;
        }
        if (moveControl != null) {
            return false;
        }
        long time = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(time) && event.getPointerCount() >= 2;
    }

    /**
     * Written by updateTransformPanel, read by onScroll.
     */
    private float layoutScale;

    private Matrix shape2screenMat;//当前所选图形容器变换到画布坐标系的矩阵
    private Matrix screen2shapeMat;//画布坐标系变换到所选的图形坐标系

    /**
     * Divider picked on ACTION_DOWN, or null; while set, drags resize through it and pinch and
     * rotate are refused.
     */
    private HintLayoutListener moveControl = null;

    public boolean isOnlyMoveTexturePart() {
        return onlyMoveTexturePart;
    }

    public void setOnlyMoveTexturePart(boolean onlyMoveTexturePart) {
        this.onlyMoveTexturePart = onlyMoveTexturePart;
    }

    /**
     * Decides what gestures move: the texture child in texture-only mode, checked before anything
     * else; nothing in camera mode; the space itself in LAYOUT or SCRAP mode with a
     * freedom-location style; otherwise child 0. For a project that is not a MyProjectX it returns
     * the space.
     */
    private Material getTransformMaterial() {
        if (isOnlyMoveTexturePart()) {
            return textureMaterial;
        } else if (projectX instanceof MyProjectX) {
            MyProjectX myProjectX = (MyProjectX) this.projectX;
            if (myProjectX.isCamera()) {
                return null;
            }
            if (myProjectX.getTouchMode() == MyProjectX.TouchMode.LAYOUT || myProjectX.getTouchMode() == MyProjectX.TouchMode.SCRAP) {
                if (spaceStyle.isFreedomLocation()) {//如果自由定位样式，就针对图形来进行操作
                    return spaceMaterial;
                } else {
                    return spaceMaterial.getChild(0);
                }
            } else {
                return spaceMaterial.getChild(0);
            }
        } else {
            return spaceMaterial;
        }
    }

    /**
     * With a divider held, each delta goes to the right or bottom move when positive and to the
     * left or top move otherwise, zero included; the layout is relaid and a render requested
     * unless it reports it is drawing spaces. Without a divider the target moves and isTrnasFlag
     * blocks picking a divider until the touch ends.
     */
    public void onPostTranslate(float distanceX, float distanceY) {
        if (moveControl != null) {
            if (distanceX > 0) {
                moveControl.changeRightMobile(distanceX);
            } else {
                moveControl.changeLeftMobile(distanceX);
            }
            if (distanceY > 0) {
                moveControl.changeBottomMobile(distanceY);
            } else {
                moveControl.changeTopMobile(distanceY);
            }
            Material layoutMaterial = spaceMaterial.getParent();
            if (!(layoutMaterial instanceof LayoutMaterial)) {
                return;
            }
            ((LayoutMaterial) layoutMaterial).updateLineLayout();
            if (!((LayoutMaterial) layoutMaterial).isSpaceDrawing()) {
                touchView.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
            }
        } else {
            isTrnasFlag = true;
            transform(distanceX, distanceY);
            touchView.getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
    }

    /**
     * Set by any move, scale or rotate applied to a material, and cleared when the touch ends.
     */
    private boolean isTrnasFlag = false;//是否有移动手势

    /**
     * Angles for targets other than a SpaceMaterial are negated before use; with no target nothing
     * happens.
     */
    public void onPostRotate(float rotate) {
        Material transformPart = getTransformMaterial();
        if (transformPart == null) {
            return;
        }

        if (!(transformPart instanceof SpaceMaterial)) {
            rotate *= -1;
        }
        isTrnasFlag = true;

        MatrixTransform matrixTransform = transformPart.getTransform();
        float preRotate = matrixTransform.getRotate();
        boolean isDrawRotate = false;
        // This applies only to small steps (|rotate| <= 1). When the current angle lies within 2
        // degrees of a multiple of 90 between -360 and 360 and the step turns toward it, a rotation
        // of i - preRotate is posted in place of the gesture step, and the step itself is dropped.
        if (Math.abs(rotate) <= 1) {
            // E.g. preRotate 88.5 and step 0.5: |90 - 88.5| = 1.5 < 2 and |1.5 - 0.5| = 1 < 1.5,
            // so 1.5 is posted and the angle lands on 90. A step of -0.5 moves away and is applied
            // as is.
            for (int i = -360; i <= 360; i += 90) {
                if (Math.abs(i - preRotate) < 2 && Math.abs(i - preRotate - rotate) < Math.abs(i - preRotate)) {
                    float offset = i - preRotate;
                    matrixTransform.postRotate(offset);
                    isDrawRotate = true;
                }
            }
        }
        if (!isDrawRotate) {
            matrixTransform.postRotate(rotate);
        }
    }

    /**
     * Turns the target by a fixed 90 degrees, with no sign change for any target type; a render is
     * requested even without a target.
     */
    public void rotation() {
        Material transformMaterial = getTransformMaterial();
        if (transformMaterial != null) {
            transformMaterial.getTransform().postRotate(90f);
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }


    /**
     * In LAYOUT or SCRAP mode a result within 0.015 of 1 snaps to exactly 1; e.g. scale 0.99 times
     * 1.005 is 0.99495, off by 0.00505, so setScale(1, 1) runs. Only the x scale is checked. With
     * other project types the flag is set but no scale is applied.
     */
    public void onPostScale(float scaleX, float scaleY) {
        Material transformPart = getTransformMaterial();
        if (transformPart == null) {
            return;
        }
        isTrnasFlag = true;
        if (projectX instanceof MyProjectX) {
            if (((MyProjectX) this.projectX).getTouchMode() == MyProjectX.TouchMode.LAYOUT || ((MyProjectX) this.projectX).getTouchMode() == MyProjectX.TouchMode.SCRAP) {
                MatrixTransform matrixTransform = transformPart.getTransform();
                float preScale = matrixTransform.getScale()[0];
                float endScale = preScale * scaleX;
                float offset = 1.0f - endScale;
                if (Math.abs(offset) < 0.015f) {
                    matrixTransform.setScale(1.0f, 1.0f);
                } else {
                    matrixTransform.postScale(scaleX, scaleY);
                }
            } else {
                MatrixTransform matrixTransform = transformPart.getTransform();
                matrixTransform.postScale(scaleX, scaleY);
            }
        }

    }

    /**
     * Toggles mirroring on the texture child only, whatever the transform mode; a render is
     * requested either way.
     */
    public void flipHorizontal() {
        if (textureMaterial != null) {
            textureMaterial.setTextureMirror(!textureMaterial.isTextureMirror());
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    public void flipVertical() {
        if (textureMaterial != null) {
            textureMaterial.setTextureFlip(!textureMaterial.isTextureFlip());
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Fixed 5 percent steps with no snapping, e.g. scale 1 becomes 1.05, then 1.1025.
     */
    public void imageZoomIn() {
        Material transformPart = getTransformMaterial();
        if (transformPart != null) {
            MatrixTransform matrixTransform = transformPart.getTransform();
            matrixTransform.postScale(1.05f, 1.05f);
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Fixed 5 percent shrink steps, e.g. scale 1 becomes 0.95, then 0.9025.
     */
    public void imageZoomOut() {
        Material transformPart = getTransformMaterial();
        if (transformPart != null) {
            MatrixTransform matrixTransform = transformPart.getTransform();

            matrixTransform.postScale(0.95f, 0.95f);
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * 增加一步微调功能
     **/
    public void changMobile(Edge edge) {
        // Moves the target by 20 units according to the edge's declared order: ordinal 0 subtracts
        // 20 from y, 1 adds 20 to y, 2 adds 20 to x, 3 subtracts 20 from x; any other ordinal does
        // nothing, and a render is requested in every case.
        Material transformPart = getTransformMaterial();
        if (transformPart != null) {
            switch (edge.ordinal()) {
                case 0:
                    transformPart.getTransform().postTranslate(0, -20);
                    break;
                case 1:
                    transformPart.getTransform().postTranslate(0, 20);
                    break;
                case 2:
                    transformPart.getTransform().postTranslate(20, 0);
                    break;
                case 3:
                    transformPart.getTransform().postTranslate(-20, 0);
                    break;
            }
        }
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * For a child target the delta is scaled by the space's interior width over its shape width;
     * e.g. interior 1000 and shape 500 turn a 10-unit drag into 20.
     */
    private void transform(float distanceX, float distanceY) {
        Material transformPart = getTransformMaterial();
        if (transformPart == null) {
            return;
        }
        MatrixTransform transform = transformPart.getTransform();
        float x;
        float y;
        if (!(transformPart instanceof SpaceMaterial)) {
            Matrix matrix = new Matrix();
            float sScale = spaceMaterial.getShapeWidth();

            float scale = spaceMaterial.getInteriorWidth() / sScale;
            matrix.postScale(scale, scale);
            float[] pts = new float[]{distanceX, distanceY};
            matrix.mapPoints(pts);
            x = pts[0];
            y = pts[1];
        } else {
            x = distanceX;
            y = distanceY;
        }
        // On each axis, a step under 15 while the translate is within 20 of zero resets that axis
        // to exactly 0, so slow drags near the centre stick there; e.g. translate 12 with step 5
        // posts -12.
        int sc = 15;
        int s = 20;
        float[] trans = transform.getTranslate();

        if (Math.abs(x) < sc && Math.abs(trans[0]) < s) {
            transform.postTranslate(-trans[0], 0);
        } else {
            transform.postTranslate(x, 0);
        }
        if (Math.abs(y) < sc && Math.abs(trans[1]) < s) {
            transform.postTranslate(0, -trans[1]);
        } else {
            transform.postTranslate(0, y);
        }
    }


    /**
     * Draws handles only on sides bordered by a divider, as getShowOrientation reports; each gets
     * a long background line inset by padding at both ends and a short thumb over the middle of
     * the side, both mapped to screen by shape2screenMat.
     */
    private void drawRectSpace(Canvas canvas) {
        Rect rect = getShowOrientation();
        spaceMaterial.getLocationRect(locationRect);
        // E.g. locationRect top 0 and bottom 1000: the background runs from 100 to 900 and the
        // thumb from 420 to 580.
        if (rect.left == 1) {
            startPoint.x = locationRect.left;
            startPoint.y = locationRect.top + padding;
            endPoint.x = locationRect.left;
            endPoint.y = locationRect.bottom - padding;
            drawBackgroundLine(canvas, startPoint, endPoint);


            startPoint.y = locationRect.top + (locationRect.height()) * shortScale;
            endPoint.y = locationRect.bottom - (locationRect.height()) * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }

        if (rect.right == 1) {
            startPoint.x = locationRect.right;
            startPoint.y = locationRect.top + padding;
            endPoint.x = locationRect.right;
            endPoint.y = locationRect.bottom - padding;
            drawBackgroundLine(canvas, startPoint, endPoint);


            startPoint.y = locationRect.top + (locationRect.height()) * shortScale;
            endPoint.y = locationRect.bottom - (locationRect.height()) * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }

        if (rect.top == 1) {
            startPoint.x = locationRect.left + padding;
            startPoint.y = locationRect.top;
            endPoint.x = locationRect.right - padding;
            endPoint.y = locationRect.top;
            drawBackgroundLine(canvas, startPoint, endPoint);


            startPoint.x = locationRect.left + locationRect.width() * shortScale;
            endPoint.x = locationRect.right - locationRect.width() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }

        if (rect.bottom == 1) {
            startPoint.x = locationRect.left + padding;
            startPoint.y = locationRect.bottom;
            endPoint.x = locationRect.right - padding;
            endPoint.y = locationRect.bottom;
            drawBackgroundLine(canvas, startPoint, endPoint);


            startPoint.x = locationRect.left + locationRect.width() * shortScale;
            endPoint.x = locationRect.right - locationRect.width() * shortScale;
            drawThumbLine(canvas, startPoint, endPoint);
        }

    }

    /**
     * Orders the ends left to right, or top to bottom when their x values round equal, then maps
     * them to screen pixels and draws with the hint stroke.
     */
    private void drawBackgroundLine(Canvas canvas, PointF startPoint, PointF endPoint) {
        int startX;
        int endX;
        PointF realStartPoint = new PointF();
        PointF realEndPoint = new PointF();
        startX = Math.round(startPoint.x);
        endX = Math.round(endPoint.x);
        if (startX < endX) {
            realStartPoint.set(startPoint);
            realEndPoint.set(endPoint);
        } else if (startX == endX) {
            if (startPoint.y < endPoint.y) {
                realStartPoint.set(startPoint);
                realEndPoint.set(endPoint);
            } else {
                realStartPoint.set(endPoint);
                realEndPoint.set(startPoint);
            }
        } else {
            realStartPoint.set(endPoint);
            realEndPoint.set(startPoint);
        }
        float[] pt = new float[]{realStartPoint.x, realStartPoint.y, realEndPoint.x, realEndPoint.y};
        shape2screenMat.mapPoints(pt);
        canvas.drawLine(pt[0], pt[1], pt[2], pt[3], paint1);
    }

    /**
     * Draws the segment twice, the wider hint stroke first and the narrower touch-colour stroke on
     * top, so the wider one shows as a border.
     */
    private void drawThumbLine(Canvas canvas, PointF startPoint, PointF endPoint) {
        float[] pt = new float[]{startPoint.x, startPoint.y, endPoint.x, endPoint.y};
        shape2screenMat.mapPoints(pt);
        canvas.drawLine(pt[0], pt[1], pt[2], pt[3], paint2);
        canvas.drawLine(pt[0], pt[1], pt[2], pt[3], paint3);
    }

    /**
     * Orders the ends as drawBackgroundLine does, then draws a trimmed background segment and a
     * shorter thumb segment along the edge. For slope <= 0 the offsets lower y as x grows; for
     * positive slope they raise it, and a vertical edge is trimmed along y only.
     */
    private void drawTiltControl(Canvas canvas, float slope, PointF startPoint, PointF endPoint) {
        int startX, endX;
        PointF realStartPoint = new PointF();
        PointF realEndPoint = new PointF();
        startX = Math.round(startPoint.x);
        endX = Math.round(endPoint.x);
        if (startX < endX) {
            realStartPoint.set(startPoint);
            realEndPoint.set(endPoint);
        } else if (startX == endX) {
            if (startPoint.y < endPoint.y) {
                realStartPoint.set(startPoint);
                realEndPoint.set(endPoint);
            } else {
                realStartPoint.set(endPoint);
                realEndPoint.set(startPoint);
            }
        } else {
            realStartPoint.set(endPoint);
            realEndPoint.set(startPoint);
        }
        //计算点1，2的距离
        double distance = Math.sqrt(Math.pow(realStartPoint.x - realEndPoint.x, 2) + Math.pow(realStartPoint.y - realEndPoint.y, 2));
        // Trim factor is (distance - padding) / distance, e.g. 0.8 for a 500-unit edge; each end
        // is shifted by that fraction of the x and y spans.
        double scale = (distance - padding) / distance;
        float bsx1 = Math.abs(realEndPoint.x - realStartPoint.x) * (float) scale;
        float bsy1 = Math.abs(realEndPoint.y - realStartPoint.y) * (float) scale;
        float bx0;
        float by0;
        float bx1;
        float by1;
        if (slope <= 0) {
            bx0 = realStartPoint.x + bsx1;
            by0 = realStartPoint.y - bsy1;
            bx1 = realEndPoint.x - bsx1;
            by1 = realEndPoint.y + bsy1;
        } else {
            //斜率为正数,特殊处理，因为屏幕Y轴朝下
            if (Math.round(realStartPoint.x) == Math.round(realEndPoint.x)) {//垂直
                bx0 = realStartPoint.x;
                by0 = realStartPoint.y + padding;
                bx1 = realEndPoint.x;
                by1 = realEndPoint.y - padding;
            } else {
                bx0 = realStartPoint.x + bsx1;
                by0 = realStartPoint.y + bsy1;
                bx1 = realEndPoint.x - bsx1;
                by1 = realEndPoint.y - bsy1;
            }
        }
        drawBackgroundLine(canvas, new PointF(bx0, by0), new PointF(bx1, by1));

        // The thumb trim is shortScale of each span, e.g. x from 0 to 1000 gives a thumb from 420
        // to 580.
        float ssx1 = (float) (Math.abs(Math.abs(realEndPoint.x) - Math.abs(realStartPoint.x)) * shortScale);
        float ssy1 = (float) (Math.abs(Math.abs(realEndPoint.y) - Math.abs(realStartPoint.y)) * shortScale);
        float sx0;
        float sy0;
        float sx1;
        float sy1;
        if (slope <= 0) {
            sx0 = realStartPoint.x + ssx1;
            sy0 = realStartPoint.y - ssy1;
            sx1 = realEndPoint.x - ssx1;
            sy1 = realEndPoint.y + ssy1;
        } else {
            //斜率为正数,特殊处理，因为屏幕Y轴朝下
            if (Math.round(realStartPoint.x) == Math.round(realEndPoint.x)) {//垂直
                sx0 = realStartPoint.x;
                sy0 = realStartPoint.y + ssy1;
                sx1 = realEndPoint.x;
                sy1 = realEndPoint.y - ssy1;
            } else {
                sx0 = realStartPoint.x + ssx1;
                sy0 = realStartPoint.y + ssy1;
                sx1 = realEndPoint.x - ssx1;
                sy1 = realEndPoint.y - ssy1;
            }
        }
        float[] pt = new float[]{sx0, sy0, sx1, sy1};
        shape2screenMat.mapPoints(pt);
        canvas.drawLine(pt[0], pt[1], pt[2], pt[3], paint2);
        canvas.drawLine(pt[0], pt[1], pt[2], pt[3], paint3);

    }

    /**
     * Sets paint1 to FILL, which stays on for later background lines; for each edge marked public
     * it draws a tilted handle from the preceding vertex to vertex i, taking the other end from
     * fromEnd when i is 0. lineList is read with the vertex index, so it needs at least as many
     * entries.
     */
    private void drawPolygonSpace(Canvas canvas) {
        paint1.setStyle(Paint.Style.FILL);
        PolygonSpace polygonSpace = (PolygonSpace) spaceStyle;
        List<PointF> vertexPointList = polygonSpace.getOriVertexPointList();
        List<LayoutLine> lineList = polygonSpace.getLineList();
        for (int i = 0; i < vertexPointList.size(); i++) {
            LayoutLine line = lineList.get(i);
            if (line.isPublic) {
                PointF vertex1 = vertexPointList.get(i);
                PointF vertex2 = i == 0 ? (PointF) androidx.activity.a_2.fromEnd(vertexPointList, -1) : vertexPointList.get(i - 1);
                drawTiltControl(canvas, line.slope, vertex2, vertex1);
            }
        }


    }

    /**
     * Returns a Rect used as four flags, 1 meaning a divider borders that side: leading on a
     * horizontal control sets bottom, trailing sets top; leading on a vertical control sets right,
     * trailing sets left. All stay 0 when the parent is not a LayoutMaterial.
     */
    public Rect getShowOrientation() {
        Rect rect = new Rect();
        Material pMaterial = spaceMaterial.getParent();
        if (!(pMaterial instanceof LayoutMaterial)) {
            return rect;
        }
        LayoutMaterial layoutMaterial = (LayoutMaterial) pMaterial;
        for (LayoutControl line : layoutMaterial.getHorControls()) {

            if (line.leadingSpaces.contains(spaceMaterial)) {
                rect.bottom = 1;
            }
            if (line.trailingSpaces.contains(spaceMaterial)) {
                rect.top = 1;
            }
        }

        for (VerticalControl line : layoutMaterial.getVerControls()) {

            if (line.leadingSpaces.contains(spaceMaterial)) {
                rect.right = 1;
            }

            if (line.trailingSpaces.contains(spaceMaterial)) {
                rect.left = 1;
            }
        }

        return rect;
    }


    // Entry point used by the posted runnable
    static void runPending(SpacePanel panel) {
        panel.hideMoveControl();
    }

    /**
     * Clears the flag and invalidates, so onDraw drops the handles unless a divider is held; the
     * invalidate is skipped when there is no view.
     */
    private void hideMoveControl() {
        isShowMoveControl = false;
        if (touchView != null) {
            touchView.invalidate();
        }
    }

    /**
     * Receives long presses inside the outline, with the panel and its selected material.
     */
    public interface SpacePanelListener {
        /**
         * 支持长按SpacePanel
         */
        void onLongPress(SpacePanel spacePanel, Material spaceMaterial);
    }
}
