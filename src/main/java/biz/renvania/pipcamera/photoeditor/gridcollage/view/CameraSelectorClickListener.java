package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

/**
 * Shared click listener for CameraSelector. Mode 0 is the video click, and any other value is the
 * photo click.
 */
public final class CameraSelectorClickListener implements View.OnClickListener {
    public final int mode;
    public final CameraSelector selector;

    public CameraSelectorClickListener(CameraSelector cameraSelector, int i) {
        this.mode = i;
        this.selector = cameraSelector;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        CameraSelector cameraSelector = this.selector;
        switch (i) {
            case 0:
                CameraSelector.invokeVideoClick(cameraSelector, view);
                return;
            default:
                CameraSelector.invokePhotoClick(cameraSelector, view);
                return;
        }
    }
}
