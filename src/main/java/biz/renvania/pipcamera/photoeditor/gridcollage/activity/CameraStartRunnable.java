package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Kind 0 calls callSelectVideo on the owner and any other value calls callSelectPhoto.
 */
public final class CameraStartRunnable implements Runnable {
    public final int kind;
    public final CameraMediaSelectCallback owner;

    public CameraStartRunnable(CameraMediaSelectCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraMediaSelectCallback.callSetVideoShutterIcon(owner);
                break;
            default:
                CameraMediaSelectCallback.callSetPhotoShutterIcon(owner);
                break;
        }
    }
}
