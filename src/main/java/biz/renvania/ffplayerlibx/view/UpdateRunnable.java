package biz.renvania.ffplayerlibx.view;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;

/**
 * Posted to the view's handler, so the panel update and invalidate run on that handler's thread.
 * The owner's view must be a MaterialTouchView.
 */
public final class UpdateRunnable implements Runnable {
    public final ViewUpdateListener owner;
    public final ProjectX project;
    public final ProjectEvent type;

    public UpdateRunnable(ViewUpdateListener owner, ProjectX project, ProjectEvent type) {
        this.owner = owner;
        this.project = project;
        this.type = type;
    }

    @Override
    public final void run() {
        View view = owner.view;
        if (((MaterialTouchView) view).nowPanel != null) {
            ((MaterialTouchView) view).nowPanel.onUpdate(project, type);
        }
        ((MaterialTouchView) owner.view).invalidate();
    }
}
