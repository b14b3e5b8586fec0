/*
 * Moves the camera activity to the next camera in aCameras when the switch button is pressed.
 * onClick queues a CameraListenerRunnable on the dispose task and passes this callback as the
 * listener to restore. switchCamera posts a button update, cycles to the next camera, closes the
 * old one and builds a new camera part. It then schedules follow-ups after 50 ms on the handler
 * and after 200 ms on the button, the latter carrying the listener back. The private setters let
 * those runnables detach and reattach the button's click listener.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import task.BackgroundTaskRunner;
import task.QueuedTask;

class CameraSwitchCallback implements View.OnClickListener {
    final CameraActivity activity;

    public CameraSwitchCallback(CameraActivity activity) {
        this.activity = activity;
    }

    // Entry points used by the posted runnables
    public static void callNotifyMaterialChange(CameraSwitchCallback clickListener) {
        clickListener.notifyMaterialChange();
    }

    public static void callSetSwitchListener(CameraSwitchCallback clickListener, View.OnClickListener switchListener) {
        clickListener.setSwitchListener(switchListener);
    }

    public static void callClearSwitchListener(CameraSwitchCallback clickListener) {
        clickListener.clearSwitchListener();
    }

    public static void callSwitchCamera(CameraSwitchCallback clickListener, View.OnClickListener switchListener) {
        clickListener.switchCamera(switchListener);
    }

    private void clearSwitchListener() {
        this.activity.switchCameraButton.setOnClickListener(null);
    }

    private void notifyMaterialChange() {
        this.activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void setSwitchListener(View.OnClickListener switchListener) {
        this.activity.switchCameraButton.setOnClickListener(switchListener);
    }

    private void switchCamera(View.OnClickListener switchListener) {
        this.activity.switchCameraButton.post(new CameraSwitchRunnable(this, 0));
        int index = this.activity.aCameras.indexOf(this.activity.aCamera);
        // Wraps to the first camera after the last. With three cameras, index 2 becomes 0 and
        // index 0 becomes 1. A current camera that is not in the list gives -1, which also leads
        // to index 0.
        if (index == this.activity.aCameras.size() - 1) {
            index = 0;
        } else {
            index++;
        }
        this.activity.aCamera = (CameraActivity.ACameraData) this.activity.aCameras.get(index);
        // The old camera and its thread are stopped before setupCameraPart builds the new part.
        if (this.activity.cameraUse != null) {
            this.activity.cameraUse.closeCamera();
            this.activity.cameraUse.stopBackgroundThread();
        }
        this.activity.setupCameraPart();
        // Video export is set again only in video mode. cameraUse must be non-null after
        // setupCameraPart, since it is dereferenced here.
        if (this.activity.captureType == CameraActivity.CaptureType.Video) {
            this.activity.cameraUse.uesExportVideo();
        }
        this.activity.handler.postDelayed(new CameraSwitchRunnable(this, 1), 50);
        this.activity.switchCameraButton.postDelayed(new CameraListenerRunnable(this, switchListener, 1), 200);
    }

    public void onClick(View v) {
        // Presses made while no camera is open do nothing.
        if (this.activity.cameraUse != null) {
            BackgroundTaskRunner runner = this.activity.disposeTask;
            CameraListenerRunnable switchTask = new CameraListenerRunnable(this, this, 0);
            // Skipped while a task is already running
            if (!runner.running) {
                runner.running = true;
                QueuedTask queuedTask = new QueuedTask(runner, switchTask, 1);
                runner.executor.execute(queuedTask);
            }
        }
    }
}
