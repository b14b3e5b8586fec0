/*
 * One click listener class for several CameraActivity buttons: the kind given at construction
 * picks which static CameraActivity handler receives the activity and the clicked view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

public final class CameraClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final CameraActivity activity;

    public CameraClickDispatcher(CameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Kinds 0 through 3 map to explicit handlers; anything else, such as 4 or -1, runs
        // clickPausePlay, so an unknown code still triggers a handler.
        switch (kind) {
            case 0:
                CameraActivity.onPauseClickPlay(activity, view);
                break;
            case 1:
                CameraActivity.onBackClick(activity, view);
                break;
            case 2:
                CameraActivity.onPlayClick(activity, view);
                break;
            case 3:
                CameraActivity.onSaveClick(activity, view);
                break;
            default:
                CameraActivity.clickPausePlay(activity, view);
                break;
        }
    }
}
