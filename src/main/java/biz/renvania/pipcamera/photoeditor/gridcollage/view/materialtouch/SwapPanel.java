/*
 * Lets the user drag the content out of one collage cell and drop it on another. onInit must run
 * first; startSwapMediaMaterial then records the source cell and touch point, detaches the cell's
 * first child and wraps it in a RotateHolder on the project root so it follows the finger.
 * updateTransformPanel rebuilds one view-space outline per SpaceMaterial child of the selected
 * material, which onMove hit-tests to set touchIndex and onDraw strokes with a dashed paint. On
 * release or cancel, finishSwap puts the dragged content into the hovered cell, or back into the
 * source cell.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import app.material.RotateHolder;
import shape.ScreenShape;
import shape.MaterialMeasure;
import gesture.RotationGestureAdapter;
import gesture.RotationGestureDetector;
import gesture.OnRotateGestureListener;

/**
 * 素材替换控制
 */

public class SwapPanel extends MaterialPanel {

    // 屏幕形状
    protected ScreenShape screenShape;
    // 尺寸类
    protected MaterialMeasure measure;
    protected Context context;
    protected BaseProjectX projectX;
    protected Material parentPart;
    /**
     * Last pointer position in view pixels, copied at drag start and reset after every move so
     * onMove applies only the delta since the previous event.
     */
    private PointF touchPoint;
    private MyGestureListener gestureListener;
    private ScaleListener scaleListener;
    private RotateListener rotateListener;
    /**
     * -1 means no cell is hovered; seeded with the source cell's index and overwritten by each hit
     * test in onMove.
     */
    private int touchIndex = -1;
    private List<Path> spacePaths;
    /**
     * First scale component of parentPart's transform, taken at the end of updateTransformPanel
     * and used to shrink drag deltas.
     */
    private float layoutScale;
    /**
     * Source cell; it receives the content back, or the target's previous content in a swap.
     */
    private Material fromSpaceMaterial;
    /**
     * Holder that is on the root material while dragging; null until startSwap gets past its
     * checks.
     */
    private RotateHolder swapWrapper;
    private SwapPanelListener swapPanelListener;
    private Paint paint;
    /**
     * Dash and gap lengths of the outline, both 5 dp.
     */
    private float fullLine;
    private float dottedLine;

    public SwapPanel(BaseProjectX projectX) {
        this.projectX = projectX;
    }

    /**
     * Does nothing unless a holder with content exists, so a drag that never started changes
     * nothing.
     */
    private void finishSwap() {
        if (swapWrapper == null) {
            return;
        }
        if (swapWrapper.content == null) {
            return;
        }
        Material swapMaterial;
        // A valid hover index names the target cell; its first child, if any, moves to the source
        // cell so the two cells trade contents. If the target is the source itself, it is empty
        // since startSwap removed the content, so the content is simply put back.
        if (touchIndex != -1 && touchIndex < selectMaterial.getChildSize()) {
            swapMaterial = selectMaterial.getChild(touchIndex);
            if (swapMaterial.getChildSize() > 0) {
                Material oldSwap = swapMaterial.getChild(0);

                swapMaterial.delChild(oldSwap);
                fromSpaceMaterial.addChild(oldSwap);
            }
            // The holder leaves the root before its content is attached to the target, so the
            // content is never in both places.
            projectX.getRootMaterial().delChild(swapWrapper);
            swapMaterial.addChild(swapWrapper.content);
            projectX.getRootMaterial().notifyUpdateChildCount();
        } else {
            projectX.getRootMaterial().delChild(swapWrapper);
            fromSpaceMaterial.addChild(swapWrapper.content);
            swapMaterial = fromSpaceMaterial;
        }

        if (swapPanelListener != null) {
            swapPanelListener.onSwapFinish(swapMaterial);
        }
    }

    private void startSwap() {

        // The index search runs before the null checks, so with a null or absent source touchIndex
        // keeps its old value.
        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            Material child = selectMaterial.getChild(i);
            if (child == fromSpaceMaterial) {
                touchIndex = i;
                break;
            }
        }

        if (fromSpaceMaterial == null) {
            return;
        }
        if (fromSpaceMaterial.getChildSize() <= 0) {
            return;
        }
        if (fromSpaceMaterial.getParent() == null) {
            return;
        }

        // Only the first child is dragged; it is removed from the cell and placed on the root
        // inside the holder.
        Material content = fromSpaceMaterial.getChild(0);
        fromSpaceMaterial.delChild(0);
        swapWrapper = new RotateHolder(content);
        projectX.getRootMaterial().addChild(swapWrapper);

        // partScale turns view pixels into interior units of the selected material, and the offset
        // is measured from the playRect centre. Example: interior width 2000, playRect width 1000,
        // touch 100 px right of centre gives xTrans 200.
        float partScale = selectMaterial.getInteriorWidth() / (this.playRect.width());
        float xTrans = (touchPoint.x - this.playRect.left - this.playRect.width() / 2f) * partScale;
        float yTrans = (touchPoint.y - this.playRect.top - this.playRect.height() / 2f) * partScale;
        // The holder is scaled so its average side equals the source's longer side times the
        // parent's x scale. Example: source 400x300, parent scale 1.5 gives 600; holder 200x100
        // averages 150, so scaleValue is 4.
        float maxValue = (Math.max(fromSpaceMaterial.getShapeWidth(), fromSpaceMaterial.getShapeHeight()));
        float[] scales = fromSpaceMaterial.getParent().getTransform().getScale();
        if (scales != null) {
            maxValue *= scales[0];
        }
        float scaleValue = maxValue / ((swapWrapper.getShapeWidth() + swapWrapper.getShapeHeight()) / 2f);
        float rotate = content.getTransform().getRotate();
        swapWrapper.getTransform().setTranslate(xTrans, yTrans)
                .setScale(scaleValue, scaleValue)
                .setRotate(rotate);
        // Dragged content is drawn partly transparent.
        swapWrapper.alpha = 0.8f;

    }


    /**
     * Accepts a tap only if the selected material contains the view's current play timestamp.
     */
    public boolean confirmSingleTapUp(MotionEvent e) {
        long timestamp = touchView.getPlayTime().getTimestamp();
        return selectMaterial.contains(timestamp);
    }

    /**
     * The path becomes a Region clipped to its bounds cast to int, and the touch point is
     * truncated to int, so the test has whole-pixel precision; a null path gives false.
     */
    public boolean contains(Path curPath, float touchedX, float touchedY) {
        boolean notSmooth = false;
        Region r = new Region();
        if (curPath != null) {
            RectF f = new RectF();
            curPath.computeBounds(f, true);
            r.setPath(curPath, new Region((int) f.left,
                    (int) f.top, (int) f.right, (int) f.bottom));
            notSmooth = r.contains((int) touchedX, (int) touchedY);
        }
        return notSmooth;
    }

    @Override
    public OnRotateGestureListener getRotateListener() {
        return rotateListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    @Override
    public void iniShapeCanvasRect() {
        super.iniShapeCanvasRect();
        updateTransformPanel();
    }

    /**
     * Only the outline at touchIndex is stroked, so nothing is drawn while no cell is hovered.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (touchView.getPlayTime() == null) {
            return;
        }
        for (int i = 0; i < spacePaths.size(); i++) {
            if (i == touchIndex) {
                Path path = spacePaths.get(i);
                if (path != null) {
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    /**
     * spacePaths and parentPart are null until this runs, and updateTransformPanel returns early
     * without them.
     */
    @Override
    public void onInit() {
        context = touchView.getContext();
        screenShape = new ScreenShape(selectMaterial);

        parentPart = selectMaterial.getParent();
        measure = new MaterialMeasure(selectMaterial);

        gestureListener = new MyGestureListener();
        scaleListener = new ScaleListener();
        rotateListener = new RotateListener();

        spacePaths = new ArrayList<>();

        fullLine = DisplayUtil.dip2px(context, 5);
        dottedLine = DisplayUtil.dip2px(context, 5);
        paint = new Paint();
        paint.setAntiAlias(true);
        int color = Color.parseColor("#FF4E75");
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dip2px(context, 2));
        // Dash pattern alternates 5 dp drawn and 5 dp skipped.
        paint.setPathEffect(new DashPathEffect(new float[]{fullLine, dottedLine, fullLine, dottedLine}, 0));

    }

    public void onMove(MotionEvent event) {

        // Every outline is tested and the last match wins, so where outlines overlap the later
        // cell is chosen.
        int hit = -1;
        for (Path path : spacePaths) {
            boolean contains = contains(path, event.getX(), event.getY());
            if (contains) {
                hit = spacePaths.indexOf(path);
            }
        }
        touchIndex = hit;

        float dx = (event.getX() - touchPoint.x);
        float dy = (event.getY() - touchPoint.y);
        // The pixel delta is scaled by 2000 over the canvas width and layoutScale. Example: canvas
        // width 1000 and layoutScale 1 turn a 20 px move into 40 units.
        float scale = 2000f / shapeCanvasRect.width() / this.layoutScale;
        dx *= scale;
        dy *= scale;

        if (swapWrapper != null) {
            swapWrapper.getTransform().postTranslate(dx, dy);
        }
        projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        touchPoint.set(event.getX(), event.getY());

    }

    /**
     * Release and cancel first run onMove so the hover index matches the final position, then
     * finish the swap; every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            onMove(event);
            touchView.invalidate();
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            onMove(event);
            finishSwap();
        }
        return true;
    }

    /**
     * Any project event rebuilds the outlines, keeping them aligned with the current layout.
     */
    @Override
    public void onUpdate(ProjectX project, ProjectEvent event) {
        updateTransformPanel();
    }

    public void startSwapMediaMaterial(Material swapFrom, PointF touchPoint, SwapPanelListener swapPanelListener) {
        this.fromSpaceMaterial = swapFrom;
        this.swapPanelListener = swapPanelListener;
        // The point is copied, so the caller's PointF is never changed by onMove.
        this.touchPoint = new PointF(touchPoint.x, touchPoint.y);
        startSwap();
    }

    public void updateTransformPanel() {
        if (selectMaterial.getParent() == null) {
            return;
        }
        if (spacePaths == null || parentPart == null) {
            return;
        }
        spacePaths.clear();

        for (int i = 0; i < selectMaterial.getChildSize(); i++) {
            Material child = selectMaterial.getChild(i);
            // Only SpaceMaterial children get outlines.
            if (child instanceof SpaceMaterial) {
                if (child == fromSpaceMaterial) {
                    // The source cell's index is taken only when no index is set yet, so an
                    // existing hover is kept.
                    if (touchIndex == -1) {
                        touchIndex = i;
                    }
                }
                Path path = new Path();
                SpaceMaterial material = (SpaceMaterial) child;
                Material spaceMaterialParent = this.selectMaterial;
                ArrayList<Vertex2d> arrayList = new ArrayList<>();
                VertexShape shape = material.getShape();

                // project each vertex up through the parents until the selected material
                for (int index = 0; shape != null && index < shape.vertexCount; index++) {
                    Vertex3d vertex3d = shape.getVertex(index);
                    Material parent = material.getParent();
                    Material pParent = parent;
                    // Each vertex is projected by the cell's own transform, then by every ancestor
                    // strictly below the selected material, giving coordinates in the selected
                    // material's space.
                    Vertex2d vertex2d = MaterialMeasure.project(material, vertex3d);
                    while (pParent != null && pParent != spaceMaterialParent) {

                        pParent = parent.getParent();
                        vertex2d = MaterialMeasure.project(parent, vertex2d);
                        parent = pParent;
                    }
                    arrayList.add(vertex2d);
                }
                ScreenShape screenShape1 = new ScreenShape(child);
                for (Vertex2d vertex : arrayList) {
                    // Vertices are mapped to canvas size, then shifted by the canvas origin into
                    // view pixels.
                    Vertex2d vertex2d = MaterialMeasure.toShapeCanvas(this.shapeCanvasRect.width(), vertex);
                    float[] arrays = vertex2d.toArrays();
                    Matrix matrix1 = new Matrix();
                    matrix1.setTranslate(this.shapeCanvasRect.left, this.shapeCanvasRect.top);
                    matrix1.mapPoints(arrays);

                    Vertex2d vertex2d1 = new Vertex2d(arrays[0], arrays[1]);

                    screenShape1.vertexList.add(vertex2d1);
                }
                Path selectPath = material.getSpaceStyle().getSelectPath();

                Vertex2d center = screenShape1.getCenter();

                float oldCenterX = center.getX();
                float oldCenterY = center.getY();
                float halfWidth = screenShape1.getWidth() / 2f;
                // The outline box is the screen shape's width and height centred on its centre,
                // before rotation.
                float halfHeight = screenShape1.getHeight() / 2f;

                float left = oldCenterX - halfWidth;
                float top = oldCenterY - halfHeight;
                float right = halfWidth + oldCenterX;
                float bottom = oldCenterY + halfHeight;
                RectF rectF = new RectF(left, top, right, bottom);
                // Without a style path the outline is the box rotated about its centre by the
                // shape's rotation.
                if (selectPath == null) {
                    path.addRoundRect(rectF, 0, 0, Path.Direction.CCW);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(screenShape1.getRotate(), oldCenterX, oldCenterY);
                    path.transform(matrix);
                    path.close();

                } else {
                    // A style path is scaled by screen width over interior width, moved to the
                    // box's top-left, then rotated about the centre. Example: screen width 300 and
                    // interior width 600 give scale 0.5.
                    path.addPath(selectPath);
                    Matrix matrix = new Matrix();
                    float scaleWidth = screenShape1.getWidth() / material.getInteriorWidth();
                    matrix.setScale(scaleWidth, scaleWidth);
                    matrix.postTranslate(rectF.left, rectF.top);
                    matrix.postRotate(screenShape1.getRotate(), oldCenterX, oldCenterY);
                    path.transform(matrix);
                }
                spacePaths.add(path);
            }
        }
        this.layoutScale = parentPart.getTransform().getScale()[0];

    }

    @Override
    public MyGestureListener getGestureListener() {
        return gestureListener;
    }

    public interface SwapPanelListener {
        void onSwapFinish(Material swapMaterial);
    }

    /**
     * Pinch scaling is ignored during a swap.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }
    }

    /**
     * Rotation gestures are ignored during a swap.
     */
    public class RotateListener extends RotationGestureAdapter {
        private RotateListener() {
        }

        @Override
        public boolean onRotate(RotationGestureDetector detector) {
            return false;
        }
    }

    /**
     * onDown and onScroll return true, so drags keep being delivered; taps and flings are not
     * handled.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private MyGestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }

}
