/*
 * Ticks every 30 ms on the recording timer thread and posts the elapsed recording time to the
 * activity's time view. Each tick goes through the view's post, so setText runs on that view's
 * thread. Ticking continues while the listener's handlerThread is non-null, so the tick that sees
 * it cleared still posts one last update.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;

class SlideTimerRunnable implements Runnable {
    final SlideCaptureListener listener;
    final long startTime;
    final Handler timeHandler;

    public SlideTimerRunnable(SlideCaptureListener listener, long startTime, Handler timeHandler) {
        this.listener = listener;
        this.startTime = startTime;
        this.timeHandler = timeHandler;
    }

    @Override
    public void run() {
        listener.slideStrategy.activity.videoRecordingTime.post(() -> updateElapsedTime(startTime));
        // Keep ticking while recording is in progress
        if (listener.handlerThread != null) {
            timeHandler.postDelayed(this, 30);
        }
    }

    // Entry point used by the posted runnable
    static void updateElapsedTime(SlideTimerRunnable timer, long startRecordedTime) {
        timer.updateElapsedTime(startRecordedTime);
    }

    private void updateElapsedTime(long startRecordedTime) {
        // The elapsed time is in milliseconds since start; after 65 seconds, 65000 is passed to
        // formatter2.
        long duration = System.currentTimeMillis() - startRecordedTime;
        listener.slideStrategy.activity.videoRecordingTime.setText(listener.slideStrategy.activity.formatter2.format(Long.valueOf(duration)));
    }
}
