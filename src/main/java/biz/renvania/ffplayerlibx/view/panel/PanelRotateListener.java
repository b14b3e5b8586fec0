/*
 * Feeds rotation gestures to a TransformPanel: the angle delta is applied and a render requested
 * only when confirmRotate accepts the gesture, while the panel's onRotate hook runs for every
 * event.
 */
package biz.renvania.ffplayerlibx.view.panel;

import gesture.RotationGestureAdapter;
import gesture.RotationGestureDetector;

/**
 * 旋转手势监听
 */
public final class PanelRotateListener extends RotationGestureAdapter {

    public final TransformPanel PANEL;

    public PanelRotateListener(TransformPanel panel) {
        this.PANEL = panel;
    }

    @Override
    public boolean onRotate(RotationGestureDetector detector) {
        if (PANEL.confirmRotate(detector)) {
            PANEL.onPostRotate(detector.getRotationDelta());
            PANEL.notifyRequestRender();
        }

        PANEL.onRotate(detector);
        return true;
    }
}
