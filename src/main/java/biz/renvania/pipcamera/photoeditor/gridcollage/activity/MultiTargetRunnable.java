/*
 * Deferred call with a single receiver held as Object: run casts it to the type its kind requires
 * and calls the matching method. The cases span pending puzzle work, slide capture start,
 * recording timer start, page switch, cleanup completion, camera button reset, permission toast
 * and text animation clearing.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class MultiTargetRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiTargetRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraPuzzleSelectCallback.callRunPending((Runnable) target);
                break;
            case 1:
                PicSlideCaptureCallback.callSlideCaptureStart((PicSlideCaptureCallback) target);
                break;
            case 2:
                SlideCaptureListener.startRecordingTimer((SlideCaptureListener) target);
                break;
            case 3:
                HomePageCallback.callPageSwitch((HomePageCallback) target);
                break;
            case 4:
                SettingCleanCallback.invokeCleanCompleted((SettingCleanCallback) target);
                break;
            case 5:
                CameraActivity.CameraStrategy.resetCameraButtonListener((CameraActivity.CameraStrategy) target);
                break;
            case 6:
                HomeActivity.callPermissionToast((HomeActivity) target);
                break;
            // Unlike the other branches this calls an instance method, so a null target throws
            // NullPointerException here, while the static branches pass null on.
            default:
                ((MyProjectX) target).clearAllTextAnim();
                break;
        }
    }
}
