/*
 * Per-frame animation listener that hands the ValueAnimator and one RelativeLayout.LayoutParams to
 * a static camera-screen updater chosen by kind. Kinds 0 to 3 update, on a CameraActivity, the
 * video play bottom margin, the camera button size, and the keyboard top and bottom margins. Any
 * other kind scales the camera button through CameraActivity.CameraStrategy.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public final class LayoutAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    /**
     * The same params instance reaches the updater on every frame of the animation.
     */
    public final RelativeLayout.LayoutParams params;

    public LayoutAnimationListener(Object target, RelativeLayout.LayoutParams params, int kind) {
        this.kind = kind;
        this.target = target;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                CameraActivity.updateVideoPlayBottomMargin((CameraActivity) target, params, animation);
                break;
            case 1:
                CameraActivity.updateCameraButtonSize((CameraActivity) target, params, animation);
                break;
            case 2:
                CameraActivity.updateKeyboardTopMargin((CameraActivity) target, params, animation);
                break;
            case 3:
                CameraActivity.updateKeyboardBottomMargin((CameraActivity) target, params, animation);
                break;
            default:
                CameraActivity.CameraStrategy.updateCameraButtonScale((CameraActivity.CameraStrategy) target, params, animation);
                break;
        }
    }
}
