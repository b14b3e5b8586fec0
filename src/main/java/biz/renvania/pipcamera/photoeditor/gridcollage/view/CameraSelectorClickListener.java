/*
 * Routes a view click to one of two static handlers on CameraSelector, chosen by the mode fixed at
 * construction: mode 0 goes to the video click handler, and every other value, negatives included,
 * goes to the photo click handler.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

public final class CameraSelectorClickListener implements View.OnClickListener {
    public final int mode;
    public final CameraSelector selector;

    public CameraSelectorClickListener(CameraSelector cameraSelector, int mode) {
        this.mode = mode;
        this.selector = cameraSelector;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CameraSelector.invokeVideoClick(this.selector, view);
                return;
            default:
                CameraSelector.invokePhotoClick(this.selector, view);
                return;
        }
    }
}
