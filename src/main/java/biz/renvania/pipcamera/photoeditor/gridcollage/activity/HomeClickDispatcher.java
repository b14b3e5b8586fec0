/*
 * Click listener for the home screen buttons: kind 0 sends the click to the camera handler, 1 to
 * the edit handler and any other value to the settings handler, each receiving the activity and
 * view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

public final class HomeClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final HomeActivity activity;

    public HomeClickDispatcher(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                HomeActivity.callCameraClick(activity, view);
                break;
            case 1:
                HomeActivity.callEditClick(activity, view);
                break;
            default:
                HomeActivity.callSettingClick(activity, view);
                break;
        }
    }
}
