/*
 * Defers a call on a CameraSwitchCallback that takes a click listener: kind 0 switches the camera
 * and any other kind sets the switch listener, each receiving the stored owner and listener.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

public final class CameraListenerRunnable implements Runnable {
    public final int kind;
    public final CameraSwitchCallback owner;
    public final View.OnClickListener listener;

    public CameraListenerRunnable(CameraSwitchCallback owner, View.OnClickListener listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The choice is made on each run, so posting the same instance twice repeats the same
        // call.
        switch (kind) {
            case 0:
                CameraSwitchCallback.callSwitchCamera(owner, listener);
                break;
            default:
                CameraSwitchCallback.callSetSwitchListener(owner, listener);
                break;
        }
    }
}
