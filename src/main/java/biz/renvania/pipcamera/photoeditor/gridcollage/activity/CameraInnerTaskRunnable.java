package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Kind 0 calls callCameraAccessError on the owner and any other value calls
 * callCamera2ErrorDialog.
 */
public final class CameraInnerTaskRunnable implements Runnable {
    public final int kind;
    public final CameraErrorCallback owner;

    public CameraInnerTaskRunnable(CameraErrorCallback owner, int kind) {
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
