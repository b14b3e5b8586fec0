package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.CaptureListener;

/**
 * Slide capture. Each photo is appended to recordedList, and processing stays true until
 * slideCompleted runs on the handler.
 */
class PicSlideCaptureCallback implements CaptureListener {
    final CameraActivity.PicSlideStrategy this$1;

    public PicSlideCaptureCallback(CameraActivity.PicSlideStrategy this$1) {
        this.this$1 = this$1;
    }

    // Entry points used by the posted runnables
    public static void callSlideCompleted(PicSlideCaptureCallback listener, String outPath) {
        listener.slideCompleted(outPath);
    }

    public static void callSlideCaptureStart(PicSlideCaptureCallback listener) {
        listener.slideCaptureStart();
    }

    private void slideCompleted(String outPath) {
        this.this$1.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
        this.this$1.activity.cameraProgress.setVisibility(8);
        this.this$1.activity.recordUdButton.setVisibility(0);
        // The done button becomes visible after any completed shot.
        this.this$1.activity.recordDoneButton.setVisibility(0);
        this.this$1.setShotIcon(outPath);
        this.this$1.processing = false;
    }

    private void slideCaptureStart() {
        this.this$1.runCaptureStart();
    }

    public void onCaptureStart() {
        this.this$1.processing = true;
        this.this$1.activity.handler.post(new MultiTargetRunnable(this, 1));
    }

    public void onCaptureCompleted(String outPath) {
        // The path is added on the callback thread, before the UI update is posted.
        this.this$1.activity.recordedList.add(outPath);
        this.this$1.activity.handler.post(new MultiArgRunnable(2, this, outPath));
    }

    public void onCaptureFailed(int errorType) {
        this.this$1.processing = false;
    }
}
