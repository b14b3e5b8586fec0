/*
 * Routes project events to a view according to mode. In mode 0 the view is a MaterialTouchView,
 * and an UpdateRunnable is posted to its handler. Any other mode treats the view as a
 * MaterialPlayView: it requests a render on REQUEST_RENDER or MATERIAL_CHANGE, and resizes the
 * surface on ASPECT_RATIO_CHANGE.
 */
package biz.renvania.ffplayerlibx.view;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;

/**
 * UI的监听器
 */
public final class ViewUpdateListener implements ProjectEventListener {

    /**
     * 目标视图
     */
    public final View view;

    /**
     * Picks how events are handled; the view's class must match the mode, or the cast in onUpdate
     * throws.
     */
    public final int mode;

    /**
     * 构造
     *
     * @param fixedView 目标视图
     */
    public ViewUpdateListener(View fixedView, int mode) {
        this.mode = mode;
        view = fixedView;
    }

    @Override
    public final void onUpdate(ProjectX project, ProjectEvent event) {

        switch (mode) {
            default:
                if (event == ProjectEvent.REQUEST_RENDER || event == ProjectEvent.MATERIAL_CHANGE) {
                    ((MaterialPlayView) view).requestRender();
                }
                if (event == ProjectEvent.ASPECT_RATIO_CHANGE) {
                    MaterialPlayView.resetSurfaceSize(((MaterialPlayView) view), project.getAspectRatio());
                }
                break;
            case 0:
                ((MaterialTouchView) view).handler.post(new UpdateRunnable(this, project, event));
                break;
        }
    }
}
