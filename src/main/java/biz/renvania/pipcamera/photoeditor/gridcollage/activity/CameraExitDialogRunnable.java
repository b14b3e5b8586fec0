/*
 * Deferred step in the camera screen's exit flow: run passes the stored activity and ExitDialog to
 * one of three static CameraActivity methods chosen by kind.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import app.rate.ExitDialog;

public final class CameraExitDialogRunnable implements Runnable {
    public final int kind;
    public final CameraActivity activity;
    public final ExitDialog callback;

    public CameraExitDialogRunnable(CameraActivity activity, ExitDialog callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Any kind other than 0 or 1 goes to dismissAndExit; both references are passed as stored,
        // so a null callback reaches the handler as null.
        switch (kind) {
            case 0:
                CameraActivity.clearCacheAndExit(activity, callback);
                break;
            case 1:
                CameraActivity.showProcessAfterDialog(activity, callback);
                break;
            default:
                CameraActivity.dismissAndExit(activity, callback);
                break;
        }
    }
}
