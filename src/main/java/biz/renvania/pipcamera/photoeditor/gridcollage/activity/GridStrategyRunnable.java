/*
 * Defers one of three PicGridCaptureCallback steps: kind 0 starts the capture, 1 moves to editing
 * after completion, and any other kind disables the skipped preview, each given only the stored
 * owner.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class GridStrategyRunnable implements Runnable {
    public final int kind;
    public final PicGridCaptureCallback owner;

    public GridStrategyRunnable(PicGridCaptureCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                PicGridCaptureCallback.callCaptureStartRun(owner);
                break;
            case 1:
                PicGridCaptureCallback.callCompletedToEdit(owner);
                break;
            default:
                PicGridCaptureCallback.callDisableSkipPreview(owner);
                break;
        }
    }
}
