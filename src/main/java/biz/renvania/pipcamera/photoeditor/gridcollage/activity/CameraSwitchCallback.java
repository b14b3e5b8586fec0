package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import biz.renvania.ffplayerlibx.ProjectEvent;
import task.BackgroundTaskRunner;
import task.QueuedTask;

/**
 * Camera-switch button. It cycles through aCameras and wraps from the last entry back to the
 * first.
 */
class CameraSwitchCallback implements View.OnClickListener {
    final CameraActivity this$0;

    public CameraSwitchCallback(CameraActivity this$0) {
        this.this$0 = this$0;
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
        this.this$0.switchCameraButton.setOnClickListener(null);
    }

    private void notifyMaterialChange() {
        this.this$0.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
    }

    private void setSwitchListener(View.OnClickListener switchListener) {
        this.this$0.switchCameraButton.setOnClickListener(switchListener);
    }

    private void switchCamera(View.OnClickListener switchListener) {
        this.this$0.switchCameraButton.post(new CameraFinishRunnable(this, 0));
        int index = this.this$0.aCameras.indexOf(this.this$0.aCamera);
        // With 3 cameras, index 2 wraps to 0 and index 0 goes to 1. An aCamera not in the list
        // gives indexOf -1, which becomes 1 here.
        if (index == this.this$0.aCameras.size() - 1) {
            index = 0;
        } else {
            index++;
        }
        this.this$0.aCamera = (CameraActivity.ACameraData) this.this$0.aCameras.get(index);
        // The old camera is closed and its background thread stopped before setupCameraPart builds
        // the new one. cameraUse can be null here because other handlers clear it.
        if (this.this$0.cameraUse != null) {
            this.this$0.cameraUse.closeCamera();
            this.this$0.cameraUse.stopBackgroundThread();
        }
        this.this$0.setupCameraPart();
        // Only video export mode is reapplied after the rebuild.
        if (this.this$0.captureType == CameraActivity.CaptureType.Video) {
            this.this$0.cameraUse.uesExportVideo();
        }
        // These follow-ups are staged 50 ms and 200 ms after the rebuild above.
        this.this$0.handler.postDelayed(new CameraFinishRunnable(this, 1), 50);
        this.this$0.switchCameraButton.postDelayed(new CameraListenerRunnable(this, switchListener, 1), 200);
    }

    /**
     * Ignored when no camera is open. running is set on the calling thread before the task is
     * queued, so any tap while disposeTask is busy is dropped.
     */
    public void onClick(View v) {
        if (this.this$0.cameraUse != null) {
            BackgroundTaskRunner runner = this.this$0.disposeTask;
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
