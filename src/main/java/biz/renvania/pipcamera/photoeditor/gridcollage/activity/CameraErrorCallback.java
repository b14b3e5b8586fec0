/*
 * Turns camera failure callbacks into dialogs shown from the activity's handler. Each callback
 * only posts a CameraErrorRunnable with a kind number. The static call methods are the entry
 * points those runnables use to reach the private dialog methods, so the dialog is built when the
 * handler runs the task.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.CameraErrorListener;
import camera.PermissionDialogFragment;

class CameraErrorCallback implements CameraErrorListener {
    final CameraActivity activity;

    public CameraErrorCallback(CameraActivity activity) {
        this.activity = activity;
    }

    // Entry points used by the posted runnables
    public static void callShowCameraAccessError(CameraErrorCallback listener) {
        listener.showCameraAccessError();
    }

    public static void callShowCamera2ErrorDialog(CameraErrorCallback listener) {
        listener.showCamera2ErrorDialog();
    }

    private void showCameraAccessError() {
        // Both dialogs go to the activity's fragment manager under the same tag "Dialog".
        PermissionDialogFragment.newInstance("Cannot access the camera.").show(this.activity.getFragmentManager(), "Dialog");
    }

    private void showCamera2ErrorDialog() {
        PermissionDialogFragment.newInstance(this.activity.getString(R.string.camera_error)).show(this.activity.getFragmentManager(), "Dialog");
    }

    public void onCameraAccess() {
        // Posts kind 0 here and kind 1 below. Nothing is shown until the handler runs the task.
        this.activity.handler.post(new CameraErrorRunnable(this, 0));
    }

    public void onNotSupportCamera2() {
        this.activity.handler.post(new CameraErrorRunnable(this, 1));
    }
}
