/*
 * Base for panels that move, scale and rotate one selected material with gestures. onInit creates
 * the shape, the measure and the tap, scale and rotate listeners. Each listener checks a confirm
 * method, changes the material's transform through onPostTranslate, onPostScale or onPostRotate,
 * then posts a render request. onTouchEvent stores the latest event, which the confirm methods
 * read for pointer counts, and clears the reference lines when the finger lifts. onDraw clips the
 * reference lines and inner border to the play area and draws the outer border unclipped.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;

import java.util.ArrayList;

import gesture.RotationGestureDetector;
import gesture.OnRotateGestureListener;
import shape.MaterialGroupUtil;
import shape.MaterialMeasure;
import shape.ScreenShape;

/**
 * 此类用于各个材料面板的操作，作为材料各类变换的基类
 */
public abstract class TransformPanel extends MaterialPanel {

    /**
     * Its vertices are rebuilt in screen coordinates by updateTransformPanel.
     */
    protected ScreenShape screenShape;  // 屏幕上的形状
    protected MaterialMeasure measure;  // 材料度量

    /**
     * Root part from the view; updateTransformPanel measures vertices against it.
     */
    protected Material parentPart;              // 此面板所属部件

    /**
     * The three listeners are null until onInit, so their getters return null before it runs.
     */
    private biz.renvania.ffplayerlibx.view.panel.PanelScaleListener scaleListener;    // 缩放监听
    private biz.renvania.ffplayerlibx.view.panel.PanelRotateListener rotateListener;    // 旋转监听

    private biz.renvania.ffplayerlibx.view.panel.PanelTapListener gestureListener;    // 手势监听
    /**
     * When false, both lifting a finger and showCenterLine leave the reference lines untouched.
     */
    private boolean isDrawReferenceLine = true;
    /**
     * Latest event from onTouchEvent; confirmScale, confirmRotate and confirmSingleTapUp return
     * false until one has arrived.
     */
    private MotionEvent event;

    @Override
    public OnRotateGestureListener getRotateListener() {
        return rotateListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.event = event;
        //检测手抬起
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //参考线重画
            if (isDrawReferenceLine){
                // Lifting the finger hides the reference lines shown while dragging and asks for a
                // render.
                orientationEnum = ReferenceLineOrientation.NONE;
                onReferenceLineChange(orientationEnum);
                notifyRequestRender();
            }

        }
        return true;
    }

    /**
     * 获取手势的监听器，基于GestureDetector监听的类
     *
     * @return 手势监听器
     */
    @Override
    public biz.renvania.ffplayerlibx.view.panel.PanelTapListener getGestureListener() {
        return gestureListener;
    }

    @Override
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return scaleListener;
    }

    public ScreenShape getScreenShape() {
        return screenShape;
    }

    /**
     * 初始化面板的形状、度量和手势监听
     */
    @Override
    public void onInit() {
        // Relies on init having set selectMaterial and touchView first.
        screenShape = new ScreenShape(selectMaterial);
        parentPart = touchView.getRootPart();
        measure = new MaterialMeasure(selectMaterial);
        gestureListener = new biz.renvania.ffplayerlibx.view.panel.PanelTapListener(this);
        scaleListener = new biz.renvania.ffplayerlibx.view.panel.PanelScaleListener(this);
        rotateListener = new biz.renvania.ffplayerlibx.view.panel.PanelRotateListener(this);
    }

    /**
     * 绘制参考线和边框
     *
     * @param canvas 绘制画布
     */
    @Override
    public void onDraw(Canvas canvas) {

        // 没有播放时间则不绘制
        if (touchView.getPlayTime() == null) return;

        //素材不在当前时间内则不画
        if (!screenShape.material.contains(touchView.getPlayTime().getTimestamp())) return;

        // 素材所在组有子素材时更新面板
        boolean hasChildren;
        // The group lookup runs while holding the MaterialGroupUtil class monitor; a material in
        // no group, or in a group without children, skips the rebuild.
        synchronized (MaterialGroupUtil.class) {
            CompositeMaterial group = MaterialGroupUtil.findGroup(selectMaterial);
            hasChildren = group != null && group.getChildSize() > 0;
        }
        // With child materials present, the shape is rebuilt on every frame.
        if (hasChildren) {
            updateTransformPanel();
        }

        // The saved count lets restoreToCount drop the clip, so the outer border can extend beyond
        // the play area.
        int k = canvas.save();
        //在播放区内画参考线
        canvas.clipRect(playRect);
        drawReferenceLine(canvas);
        //内部边框画在裁剪区内
        drawBorderInterior(canvas);

        canvas.restoreToCount(k);
        //外部边框画在裁剪区外
        drawBorderExterior(canvas);
    }

    /**
     * 检查缩放动作是否有效
     *
     * @param detector 缩放动作检测器
     * @return true表示缩放动作有效，否则无效
     */
    public boolean confirmScale(ScaleGestureDetector detector) {

        // 当前播放时间
        long time = touchView.getPlayTime().getTimestamp();

        if (event == null) {
            return false;
        }
        // Needs two or more pointers on the stored event, and the material must cover the current
        // time.
        return selectMaterial.contains(time) && event.getPointerCount() >= 2;
    }


    /**
     * 旋转是否有效
     *
     * @param detector 旋转动作检测器
     * @return true表示有效，否则false
     */
    public boolean confirmRotate(RotationGestureDetector detector) {
        if(event == null){
            return false;
        }
        long time = touchView.getPlayTime().getTimestamp();

        // Same test as confirmScale, but the stored event is checked before the play time is read.
        return selectMaterial.contains(time) && event.getPointerCount() >= 2;
    }

    /**
     * 检查滚动动作是否有效
     *
     * @param e           点击事件信息
     * @param currentUpX  当前移动事件
     * @param distanceX   X轴方向滚动距离
     * @param distanceY   Y轴方向滚动距离
     * @return true表示滚动有效，否则false表示无效
     */
    public boolean confirmScroll(MotionEvent e, MotionEvent currentUpX, float distanceX, float distanceY) {
        if (e == null) {
            return false;
        }

        long time = touchView.getPlayTime().getTimestamp();

        // Checks only the scroll's starting event: it must have one pointer, and the material must
        // cover the current time.
        return selectMaterial.contains(time) && e.getPointerCount() == 1;
    }

    /**
     * 检查单击动作是否有效
     *
     * @param e 单击事件
     * @return 单击事件是否生效
     */
    public boolean confirmSingleTapUp(MotionEvent e) {

        long time = touchView.getPlayTime().getTimestamp();

        if (event == null) {
            return false;
        }
        // Unlike scale and rotate, this check does not look at the pointer count.
        return selectMaterial.contains(time);
    }

    public static void requestProjectRender(TransformPanel materialPanel) {

        ProjectX projectX = materialPanel.touchView.getProjectX();
        projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    public void notifyRequestRender() {
        if (touchView != null) {
            // View.post runs the request on the UI thread; before init there is no view, and
            // nothing happens.
            touchView.post(() -> requestProjectRender(this));
        }
    }

    /**
     * 是否在图标区域中
     */
    public Path getShowPanelPath() {
        // Null means no icon, which PanelTapListener treats as a hit anywhere.
        return null;
    }

    /**
     * 是否在图标路径区域中
     *
     * @param path Path
     * @param x    X
     * @param y    Y
     * @return 返回是否在图标内
     */
    public boolean containsTouchPath(Path path, float x, float y) {
        Region region = new Region();
        if (path != null) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            // The region is the path clipped to its own bounds, and the coordinates are truncated
            // to int, so x 10.9 tests pixel 10.
            region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return region.contains((int) x, (int) y);
        } else {
            return false;
        }
    }

    /**
     * 双击
     *
     * @param e 点击事件信息
     */
    public void onDoubleTap(MotionEvent e) {
    }

    /**
     * 滚动
     *
     * @param e1          滚动开始
     * @param e2          滚动结束
     * @param distanceX   X轴移动距离
     * @param distanceY   Y轴移动距离
     */
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    }


    /**
     * 旋转后事件
     *
     * @param detector 旋转动作检测器
     */
    public void onRotate(RotationGestureDetector detector) {
    }

    /**
     * 单点事件
     *
     * @param e 点击事件信息
     * @return true表示单点事件有效
     */
    public boolean onSingleTapUp(MotionEvent e) {
        // False means the tap was not consumed, so the tap listener switches to the material
        // chooser.
        return false;
    }

    /**
     * 缩放后事件
     *
     * @param detector 比例动作检测器
     */
    public void onScale(ScaleGestureDetector detector) {
    }

    /**
     * 绘制内部形状，允许内部形状画在画布中进行裁剪
     *
     * @param canvas 画布
     */
    public abstract void drawBorderInterior(Canvas canvas);

    /**
     * 绘制外部形状，允许外部形状画在画布中外
     *
     * @param canvas 画布
     */
    public abstract void drawBorderExterior(Canvas canvas);

    /**
     * 绘制参考线
     *
     * @param canvas 画布
     */
    public abstract void drawReferenceLine(Canvas canvas);

    /**
     * 参考线状态改变
     *
     * @param referenceLineOrientation 参考线方向
     */
    public abstract void onReferenceLineChange(ReferenceLineOrientation referenceLineOrientation);

    /**
     * 设置参考线的显示
     *
     * @param isDrawReferenceLine true  画线
     */
    public void setReferenceLineState(boolean isDrawReferenceLine) {
        this.isDrawReferenceLine = isDrawReferenceLine;
    }

    /**
     * Only onTouchEvent writes it, setting NONE on lift; showCenterLine passes its choice straight
     * to onReferenceLineChange.
     */
    protected ReferenceLineOrientation orientationEnum = ReferenceLineOrientation.NONE;

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        // Any project event rebuilds the shape.
        updateTransformPanel();
    }

    /**
     * 更新操作面板，在视频变比时更新面板的状态
     */
    public void updateTransformPanel() {
        // 必须是连接好的素材
        if (selectMaterial.getParent() == null) {
            // Skips the rebuild for a material not yet attached to a parent, or before onInit has
            // created the measure and the shape.
            return;
        }

        // 内部的度量信息不能为空
        if (measure == null) {
            return;
        }

        // 同样的图形不能为空
        if (screenShape == null) {
            return;
        }

        // 获取面板度量的点信息
        ArrayList<Vertex2d> list = measure.getShapeVertices(parentPart);

        // 更新面板图形
        screenShape.vertexList.clear();
        // The vertex list was just cleared, so vertices are replaced, not appended.
        for (Vertex2d vertex2d : list) {
            // 转换到操控区域坐标系中
            final float[] pts = MaterialMeasure.toShapeCanvas(shapeCanvasRect.width(), vertex2d).toArrays();
            Matrix matrix = new Matrix();
            matrix.setTranslate(shapeCanvasRect.left, shapeCanvasRect.top);
            matrix.mapPoints(pts);
            Vertex2d screenPos = new Vertex2d(pts[0], pts[1]);
            screenShape.vertexList.add(screenPos);
        }
    }

    public void showCenterLine() {
        // 当平移量在中心区域则显示中心旁的参考线
        MatrixTransform trans = selectMaterial.getTransform();
        float[] translates = trans.getTranslate();
        boolean xEdge = false;
        boolean yEdge = false;
        // Only an exact zero counts: x at 0 shows the vertical line, y at 0 the horizontal line,
        // and both at 0 show both.
        if (translates[0] == 0) {
            xEdge = true;
        }
        if (trans.getTranslate()[1] == 0) {
            yEdge = true;
        }
        if (isDrawReferenceLine) {
            ReferenceLineOrientation orientation;
            if (yEdge && xEdge) {
                orientation = ReferenceLineOrientation.HORIZONTAL_AND_VERTICAL;
            } else if (yEdge) {
                orientation = ReferenceLineOrientation.HORIZONTAL;
            } else if (xEdge) {
                orientation = ReferenceLineOrientation.VERTICAL;
            } else {
                orientation = ReferenceLineOrientation.NONE;
            }

            onReferenceLineChange(orientation);
        }
    }

    public void onPostScale(float widthScale, float heightScale) {
        MatrixTransform trans = selectMaterial.getTransform();
        // The factors are multiplied onto the current transform.
        trans.postScale(widthScale, heightScale);
    }

    public void onPostTranslate(float distanceX, float distanceY) {
        // 获取至选中素材的变换矩阵
        MatrixTransform trans = selectMaterial.getTransform();
        // Both axes test the translation read here, before either axis moves. With x at 12 and a
        // 5-unit step, both are under the 15 and 20 limits, so the transform moves by -12 to reach
        // 0. A 30-unit step moves normally, so fast drags pass through the centre.
        float[] translates = trans.getTranslate();

        /*容差*/
        if (Math.abs(distanceX) < 15 && Math.abs(translates[0]) < 20) {
            trans.postTranslate(-translates[0], 0);
        } else {
            // 平移量添加到Transform变换上
            trans.postTranslate(distanceX, 0);
        }

        /*容差*/
        if (Math.abs(distanceY) < 15 && Math.abs(translates[1]) < 20) {
            trans.postTranslate(0, -translates[1]);
        } else {
            // 平移量添加到Transform变换上
            trans.postTranslate(0, distanceY);
        }
    }

    public void onPostRotate(float degrees) {

        MatrixTransform trans = selectMaterial.getTransform();
        boolean sign = false;
        // 旋转量很小时，接近90度倍数的角度进行吸附修正
        if (Math.abs(degrees) <= 1) {
            float axisAngle = trans.getRotate();
            // 进行角度判断
            for (int i = -360; i <= 360; i += 90) {
                // The candidates from -360 to 360 are 90 apart, so at most one lies within 2
                // degrees.
                if (Math.abs(i - axisAngle) < 2) {
                    trans.postRotate(i - axisAngle);
                    sign = true;
                }
            }
        }

        // 否则直接按旋转量旋转
        if (!sign) {
            // 旋转变换
            trans.postRotate(degrees);
        }
    }
}
