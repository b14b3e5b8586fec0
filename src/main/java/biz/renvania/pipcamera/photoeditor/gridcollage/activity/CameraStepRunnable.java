/*
 * Queues one of three CameraMediaSwapCallback steps: swapping space media, disabling skipped
 * rendering, or moving to photo editing. Each step is given only the stored owner.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class CameraStepRunnable implements Runnable {
    public final int kind;
    public final CameraMediaSwapCallback owner;

    public CameraStepRunnable(CameraMediaSwapCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Kinds outside 0 and 1 all go to callToEditPhotoAndDelay.
        switch (kind) {
            case 0:
                CameraMediaSwapCallback.callSwapSpaceMedia(owner);
                break;
            case 1:
                CameraMediaSwapCallback.callDisableSkipRendering(owner);
                break;
            default:
                CameraMediaSwapCallback.callToEditPhotoAndDelay(owner);
                break;
        }
    }
}
