/*
 * Posted by ViewUpdateListener, it hands a project event to the touch view's current panel, if
 * any, and then invalidates the view so it redraws.
 */
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;

public final class UpdateRunnable implements Runnable {
    public final ViewUpdateListener owner;
    public final ProjectX project;
    public final ProjectEvent event;

    public UpdateRunnable(ViewUpdateListener owner, ProjectX project, ProjectEvent event) {
        this.owner = owner;
        this.project = project;
        this.event = event;
    }

    @Override
    public final void run() {
        // The owner's view must be a MaterialTouchView, as it is in mode 0.
        if (((MaterialTouchView) owner.view).nowPanel != null) {
            ((MaterialTouchView) owner.view).nowPanel.onUpdate(project, event);
        }
        ((MaterialTouchView) owner.view).invalidate();
    }
}
