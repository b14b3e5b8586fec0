/*
 * Deferred call with one receiver and one argument, both stored as Object: run casts them to the
 * pair of types the kind requires. The cases cover play time updates, grid and slide capture
 * completion, picked media swaps, export dialog display and background wrapper removal.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.pipcamera.photoeditor.gridcollage.dialog.VideoExportDialog;

import java.util.List;

public final class MultiArgRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * A null extra passes every cast, so null reaches the handler unchanged.
     */
    public final Object extra;

    public MultiArgRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Kinds 1 through 5 all expect a String extra; kind 0 needs a PlayTime, kind 6 a
        // VideoExportDialog, and any other value, such as 7, a MyProjectX target with a List
        // extra.
        switch (kind) {
            case 0:
                CameraPlayTimeCallback.callUpdatePlayTime((CameraPlayTimeCallback) target, (PlayTime) extra);
                break;
            case 1:
                PicGridCaptureCallback.callShowCompletedIcon((PicGridCaptureCallback) target, (String) extra);
                break;
            case 2:
                PicSlideCaptureCallback.callSlideCompleted((PicSlideCaptureCallback) target, (String) extra);
                break;
            case 3:
                GridCaptureListener.updateShotIcon((GridCaptureListener) target, (String) extra);
                break;
            case 4:
                SlideCaptureListener.finishSlideCapture((SlideCaptureListener) target, (String) extra);
                break;
            case 5:
                CameraActivity.swapPickedMedia((CameraActivity) target, (String) extra);
                break;
            case 6:
                CameraActivity.showExportDialog((CameraActivity) target, (VideoExportDialog) extra);
                break;
            default:
                MyProjectX.removeBackgroundWrappers((MyProjectX) target, (List) extra);
                break;
        }
    }
}
