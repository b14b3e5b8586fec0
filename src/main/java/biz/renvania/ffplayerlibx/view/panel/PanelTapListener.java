/*
 * Handles taps, double taps and drags on a TransformPanel. A single tap inside the panel's icon
 * path is delayed 150 ms, so a double tap within that time can cancel it; a tap elsewhere is
 * handled at once. A tap the panel does not consume switches the view to the material chooser.
 * Drags are scaled so that the canvas width spans 2000 units, then applied as translation.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.Path;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 改变面板
 */
public final class PanelTapListener extends GestureDetector.SimpleOnGestureListener {

    public final TransformPanel PANEL;
    public boolean tapPending = false;
    public boolean doubleTapped = false;
    /**
     * Created on the constructing thread's Looper, so the delayed tasks run on that thread.
     */
    public final Handler handler = new Handler();

    public PanelTapListener(TransformPanel panel) {
        this.PANEL = panel;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        tapPending = true;
        return true;
    }

    public static void showChooserOnTap(PanelTapListener listener, MotionEvent e) {
        if (!listener.doubleTapped && !listener.PANEL.onSingleTapUp(e)) {
            listener.PANEL.touchView.setNowPanel(
                    listener.PANEL.touchView.getMaterialChooser());
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!doubleTapped) {
            doubleTapped = true;
            PANEL.onDoubleTap(e);
            // Further double taps within 300 ms are ignored, and a delayed single tap that fires
            // in that window is dropped.
            handler.postDelayed(() -> doubleTapped = false, 300);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (PANEL.confirmSingleTapUp(e) && tapPending) {
            // 读取图标点击路径，拿图标
            Path path = PANEL.getShowPanelPath();
            boolean containsPointPath = path == null || PANEL.containsTouchPath(path, e.getX(), e.getY());
            if (containsPointPath) {
                // A copy is posted because the original event may be recycled before the delay
                // ends; the copy is recycled after use.
                MotionEvent tapEvent = MotionEvent.obtain(e);
                handler.postDelayed(() -> {
                    showChooserOnTap(this, tapEvent);
                    tapEvent.recycle();
                }, 150);
            } else {
                if (!PANEL.onSingleTapUp(e)) {
                    PANEL.touchView.setNowPanel(PANEL.touchView.getMaterialChooser());
                }
            }
        }
        tapPending = false;
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (PANEL.confirmScroll(e1, e2, distanceX, distanceY)) {
            // 改为视频坐标系的平移量
            float widthScale = 2000.0f / PANEL.shapeCanvasRect.width();
            PANEL.onPostTranslate(-distanceX * widthScale, -distanceY * widthScale);

            // 视频坐标系的矩形区域
            PANEL.showCenterLine();

            PANEL.notifyRequestRender();
        }

        PANEL.onScroll(e1, e2, distanceX, distanceY);
        return true;
    }
}
