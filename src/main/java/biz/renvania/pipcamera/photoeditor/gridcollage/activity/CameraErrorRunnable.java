/*
 * Carries one camera error from CameraErrorCallback to the handler thread it is posted to, so the
 * matching dialog is shown when run executes rather than on the thread that reported the error.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Kind 0 calls callShowCameraAccessError on the owner and any other value calls
 * callShowCamera2ErrorDialog.
 */
public final class CameraErrorRunnable implements Runnable {
    /**
     * CameraErrorCallback passes 0 from onCameraAccess and 1 from onNotSupportCamera2.
     */
    public final int kind;
    public final CameraErrorCallback owner;

    public CameraErrorRunnable(CameraErrorCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraErrorCallback.callShowCameraAccessError(owner);
                break;
            default:
                CameraErrorCallback.callShowCamera2ErrorDialog(owner);
                break;
        }
    }
}
