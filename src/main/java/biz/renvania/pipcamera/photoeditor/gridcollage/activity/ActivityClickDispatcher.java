/*
 * Routes a view click to one of four static handlers chosen by a fixed kind code, passing the
 * stored target cast to the type that handler expects along with the clicked view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import app.rate.ExitDialog;

public final class ActivityClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActivityClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // The cast happens only at click time, so a target of the wrong type for its kind shows up
        // as a ClassCastException on the first click; for example, kind 3 with a GalleryActivity
        // target fails there.
        switch (kind) {
            case 0:
                CameraActivity.dismissDialogOnClick((ExitDialog) target, view);
                break;
            case 1:
                CameraActivity.CameraStrategy.onCameraButtonClick((CameraActivity.CameraStrategy) target, view);
                break;
            case 2:
                GalleryActivity.dispatchBackClicked((GalleryActivity) target, view);
                break;
            default:
                SettingActivity.showFontLicense((SettingActivity) target, view);
                break;
        }
    }
}
