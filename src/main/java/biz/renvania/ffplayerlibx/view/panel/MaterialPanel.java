/*
 * Base for the editing panels drawn over the player view. init stores the view and the selected
 * material, takes the play rectangle from the view, derives a square canvas rectangle from it, and
 * only then calls the subclass hook onInit. Scale and rotate listeners default to null, and touch
 * handling accepts every event, so subclasses override what they support. setPlayRect replaces the
 * play rectangle and recomputes the square, which keeps the two rectangles in step.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;

import gesture.OnRotateGestureListener;

public abstract class MaterialPanel implements ProjectEventListener {
    protected MaterialTouchView touchView;      // 视频素材视图

    protected Material selectMaterial;          // 选中的素材

    protected Rect playRect;  // 播放区矩形

    protected Rect shapeCanvasRect; // 画布的矩形

    /**
     * 获取手势监听器
     * @return 手势监听器
     */
    public abstract GestureDetector.SimpleOnGestureListener getGestureListener();

    /**
     * 获取缩放监听器
     * @return 缩放监听器
     */
    public ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return null;
    }

    public OnRotateGestureListener getRotateListener() {
        return null;
    }

    /**
     * 触摸事件处理
     *
     * @param event 触摸事件
     * @return true表示接受处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 绘制方法
     *
     * @param canvas 画布
     */
    public abstract void onDraw(Canvas canvas);

    /**
     * 初始化方法
     */
    public abstract void onInit();

    /**
     * 初始化
     *
     * @param touchView 视频素材视图
     * @param material  选中的素材
     */
    public void init(MaterialTouchView touchView, Material material) {
        this.touchView = touchView;
        this.selectMaterial = material;

        // playRect must be set before iniShapeCanvasRect, which reads it, and onInit runs last so
        // that subclasses see every field already filled.
        this.playRect = touchView.getPlayLocationRect();
        iniShapeCanvasRect();
        onInit();
    }

    /**
     * Extends the shorter side of playRect equally at both ends to get a square with the same
     * centre. For example, 0,0,1920,1080 gives diff 420, so top becomes -420 and bottom 1500, a
     * 1920 square; a square playRect is copied unchanged.
     */
    public void iniShapeCanvasRect() {
        // 坐标系统的矩形
        shapeCanvasRect = new Rect(playRect);
        if (playRect.width() > playRect.height()) {
            float diff = (playRect.width() - playRect.height()) / 2f;
            // The compound assignment truncates the float back to int, so an odd difference such
            // as 841 (diff 420.5) leaves the square one pixel shorter than the long side.
            shapeCanvasRect.top -= diff;
            shapeCanvasRect.bottom += diff;
        } else if (playRect.width() < playRect.height()) {
            float diff = (playRect.height() - playRect.width()) / 2f;
            shapeCanvasRect.left -= diff;
            shapeCanvasRect.right += diff;
        }
    }

    /**
     * 获取选中的素材
     *
     * @return 选中的素材
     */
    public Material getSelectMaterial() {
        return selectMaterial;
    }

    /**
     * 设置面板占据的矩形区域
     *
     * @param rect 面板矩形区域
     */
    public void setPlayRect(Rect rect) {
        this.playRect = rect;
        iniShapeCanvasRect();
    }
}
