/*
 * Passes camera capture events from the slide strategy back to its activity. onCaptureStart and
 * onCaptureCompleted post work to the activity's handler, and the static entry points let those
 * posted runnables reach the private UI steps. The strategy's processing flag is set when a
 * capture starts and cleared when it completes or fails.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.CaptureListener;

class PicSlideCaptureCallback implements CaptureListener {
    final CameraActivity.PicSlideStrategy slideStrategy;

    public PicSlideCaptureCallback(CameraActivity.PicSlideStrategy slideStrategy) {
        this.slideStrategy = slideStrategy;
    }

    // Entry points used by the posted runnables
    public static void callSlideCompleted(PicSlideCaptureCallback listener, String outPath) {
        listener.slideCompleted(outPath);
    }

    public static void callSlideCaptureStart(PicSlideCaptureCallback listener) {
        listener.slideCaptureStart();
    }

    private void slideCompleted(String outPath) {
        this.slideStrategy.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
        this.slideStrategy.activity.cameraProgress.setVisibility(View.GONE);
        this.slideStrategy.activity.recordUdButton.setVisibility(View.VISIBLE);
        this.slideStrategy.activity.recordDoneButton.setVisibility(View.VISIBLE);
        this.slideStrategy.setShotIcon(outPath);
        // The flag is cleared last, after the shutter, progress, buttons and shot icon show the
        // finished shot.
        this.slideStrategy.processing = false;
    }

    private void slideCaptureStart() {
        this.slideStrategy.runCaptureStart();
    }

    public void onCaptureStart() {
        // The flag is set on the calling thread before the post, so it is true even before the
        // handler runs the start step.
        this.slideStrategy.processing = true;
        this.slideStrategy.activity.handler.post(new MultiTargetRunnable(this, 1));
    }

    public void onCaptureCompleted(String outPath) {
        // The path joins recordedList on the calling thread, before the UI update is posted.
        this.slideStrategy.activity.recordedList.add(outPath);
        this.slideStrategy.activity.handler.post(new MultiArgRunnable(2, this, outPath));
    }

    public void onCaptureFailed(int errorType) {
        // A failure only clears the flag; no UI step is posted.
        this.slideStrategy.processing = false;
    }
}
