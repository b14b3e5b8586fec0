/*
 * Closes the export dialog once a cancelled export has torn the project down; the dialog's back
 * handler registers this listener before it destroys the project.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

/**
 * Dismisses the dialog once the project resources are destroyed.
 */
class ExportCancelListener implements ProjectEventListener {
    final  VideoExportDialog dialog;
    final    BaseProjectX projectX;

    public ExportCancelListener(VideoExportDialog dialog, BaseProjectX projectX) {
        super();
        this.dialog = dialog;
        this.projectX = projectX;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        if (projectEvent == ProjectEvent.RESOURCE_DESTROYED) {
            // Removes itself so later events no longer reach it, then posts the dismiss with a 300
            // ms delay on the dialog's handler.
            this.projectX.delProjectEventListener(this);
            dialog.handler.postDelayed(() -> dialog.dismiss(), 300);

        }
    }
}
