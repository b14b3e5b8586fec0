/*
 * Feeds pinch gestures to a TransformPanel: when confirmScale accepts, the same factor is applied
 * to both axes and a render requested; onScale is called for every event, accepted or not.
 */
package biz.renvania.ffplayerlibx.view.panel;

import android.view.ScaleGestureDetector;

/**
 * 比例动作改变面板
 */
public final class PanelScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final TransformPanel PANEL; // 所属面板

    public PanelScaleListener(TransformPanel panel) {
        this.PANEL = panel;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (PANEL.confirmScale(detector)) {
            float scale = detector.getScaleFactor();
            PANEL.onPostScale(scale, scale);
            PANEL.notifyRequestRender();
        }

        PANEL.onScale(detector);
        return true;
    }
}
