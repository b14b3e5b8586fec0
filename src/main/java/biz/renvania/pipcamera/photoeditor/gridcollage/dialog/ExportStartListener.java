/*
 * Starts the real export only after the live project has been torn down. runCoding registers this
 * listener and then destroys the project. On the destroy event the listener removes itself and
 * runs codingVideo for video projects or startOutImage for image projects.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

/**
 * Starts the video or image export once the project resources are destroyed.
 */
class ExportStartListener implements ProjectEventListener {

    final VideoExportDialog dialog;
    final    BaseProjectX projectX;

    public ExportStartListener(VideoExportDialog dialog, BaseProjectX projectX) {
        super();
        this.dialog = dialog;
        this.projectX = projectX;
    }

    private void startOutputAfterDestroy() {
        if (dialog.myProjectX.isOutVideoProject()) {
            dialog.codingVideo();
        } else {
            dialog.startOutImage();
        }
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        if (projectEvent == ProjectEvent.RESOURCE_DESTROYED) {
            this.projectX.delProjectEventListener(this);
            // Runs on its own thread because both export paths begin with a sleep and then do
            // heavy rendering or encoding work.
            new Thread(this::startOutputAfterDestroy).start();
        }
    }
}
