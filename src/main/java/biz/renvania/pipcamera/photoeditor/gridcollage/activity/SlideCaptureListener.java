/*
 * Handles slide-mode video capture, where each finished recording is appended to the activity's
 * recordedList instead of filling a slot. Start works as in grid mode: processing is set and a
 * timer thread from the strategy drives SlideTimerRunnable. Nulling handlerThread on completion or
 * failure stops that timer. processing is cleared only in finishSlideCapture on the handler, after
 * the controls are restored.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

import camera.CaptureListener;

class SlideCaptureListener implements CaptureListener {
    final CameraActivity.VideoSlideStrategy slideStrategy;
    HandlerThread handlerThread;

    public SlideCaptureListener(CameraActivity.VideoSlideStrategy strategy) {
        this.slideStrategy = strategy;
    }

    @Override
    public void onCaptureStart() {
        slideStrategy.processing = true;
        slideStrategy.activity.handler.post(() -> startRecordingTimer());
    }

    // Entry points used by the posted runnables
    static void startRecordingTimer(SlideCaptureListener listener) {
        listener.startRecordingTimer();
    }

    static void finishSlideCapture(SlideCaptureListener listener, String path) {
        listener.finishSlideCapture(path);
    }

    private void startRecordingTimer() {
        handlerThread = slideStrategy.runCaptureStart();
        Handler timeHandler = new Handler(handlerThread.getLooper());
        long mStartRecordedTime = System.currentTimeMillis();
        timeHandler.postDelayed(new SlideTimerRunnable(this, mStartRecordedTime, timeHandler), 30);
    }

    @Override
    public void onCaptureCompleted(String outPath) {
        // The path is recorded before the UI update is posted, so the list is already updated when
        // the icon changes.
        slideStrategy.activity.recordedList.add(outPath);
        handlerThread = null;
        slideStrategy.activity.handler.post(() -> finishSlideCapture(outPath));
    }

    @Override
    public void onCaptureFailed(int arg0) {
        // A failure adds nothing to recordedList and leaves the shot icon unchanged.
        handlerThread = null;
        slideStrategy.activity.handler.post(() -> finishSlideCapture(null));
    }

    private void finishSlideCapture(String outPath) {
        slideStrategy.activity.videoRecordingTime.setVisibility(View.GONE);
        slideStrategy.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_video);
        slideStrategy.activity.backButton.setVisibility(View.VISIBLE);
        slideStrategy.activity.switchCameraButton.setVisibility(View.VISIBLE);
        slideStrategy.activity.cameraSelector.setVisibility(View.VISIBLE);
        slideStrategy.activity.recordUdButton.setVisibility(View.VISIBLE);
        slideStrategy.activity.recordDoneButton.setVisibility(View.VISIBLE);
        if (outPath != null) {
            slideStrategy.setShotIcon(outPath);
        }
        // Cleared last, so a new capture is accepted only after every control is visible again.
        slideStrategy.processing = false;
    }
}
