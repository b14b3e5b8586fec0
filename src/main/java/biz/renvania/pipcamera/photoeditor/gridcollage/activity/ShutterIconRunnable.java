/*
 * Wraps one of two static shutter-icon calls on a CameraMediaSelectCallback as a Runnable. Both
 * fields are final, so an instance makes the same call every time it runs.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Kind 0 calls callSetVideoShutterIcon on the owner and any other value calls callSetPhotoShutterIcon.
 */
public final class ShutterIconRunnable implements Runnable {
    public final int kind;
    public final CameraMediaSelectCallback owner;

    public ShutterIconRunnable(CameraMediaSelectCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only 0 picks the video icon; 1, negatives and any other value all fall to the photo
        // icon.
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
