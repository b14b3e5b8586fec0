/*
 * Project event listener that forwards each update, with the project and its event, to
 * CameraActivity for kind 0 or to MyProjectX for any other kind, casting the stored target
 * accordingly.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;

public final class ProjectUpdateDispatcher implements ProjectEventListener {
    public final int kind;
    /**
     * Must be a CameraActivity when kind is 0 and a MyProjectX otherwise.
     */
    public final Object target;

    public ProjectUpdateDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectEvent) {
        switch (kind) {
            case 0:
                CameraActivity.onProjectChanged((CameraActivity) target, projectX, projectEvent);
                break;
            default:
                MyProjectX.onProjectEventChanged((MyProjectX) target, projectX, projectEvent);
                break;
        }
    }
}
