/*
 * Turns a press on a sequence panel into a task queued on that panel's serial runner. It also maps
 * a pressed shape back to its material and switches the view to that material's panel. onDown
 * needs a play time and the runner, and the runner exists only after SequencePanel.onInit.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 面板监听器
 */
public final class PanelDownListener extends GestureDetector.SimpleOnGestureListener {
    public final SequencePanel PANEL;  // 监听对象

    /**
     * 构造方法，需传入监听的面板
     *
     * @param panel 监听的面板
     */
    public PanelDownListener(SequencePanel panel) {
        this.PANEL = panel;
    }

    /**
     * 执行Down事件
     */
    @Override
    public boolean onDown(MotionEvent event) {
        PlayTime playTime = PANEL.touchView.getPlayTime();
        // Without a play time or a runner the press is declined with false, and nothing is queued.
        if (playTime == null) {
            return false;
        }

        if (PANEL.disposeTack == null) {
            return false;
        }
        // The coordinates are read into a PointF now, so the queued task never reads the
        // MotionEvent itself.
        final PointF point = new PointF(event.getX(), event.getY());
        PANEL.disposeTack.execute(
                new DispatchRunnable(this, 0, playTime, point));

        return true;
    }
    
    /** The shape pressed, known by its time range, opens the panel of its material. */
    public static void showSelectPanel(PanelDownListener listener, android.util.Range<?> timeRange) {
        // Ranges are matched by reference, not by equals, and the loop stops at the first hit;
        // with no match the current panel stays.
        for (shape.ScreenShape screenShape : listener.PANEL.screenShapeList) {
            if (screenShape.timeRange == timeRange) {
                showSelectPanel(listener, screenShape.material);
                return;
            }
        }
    }

    public static void showSelectPanel(PanelDownListener listener, final Material m) {
    	final SequencePanel panel = listener.PANEL;
        panel.touchView.setNowPanel(panel.getSelectMaterialPanel(m));
    }
}
