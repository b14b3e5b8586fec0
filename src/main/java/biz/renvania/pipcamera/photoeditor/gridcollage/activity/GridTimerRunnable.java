/*
 * Refreshes the video recording time label about every 30 ms during a grid capture. run posts the
 * label update to the label's view and then reposts itself on timeHandler while the capture
 * listener's handlerThread is non-null, so clearing that field ends the loop.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;

class GridTimerRunnable implements Runnable {
    final GridCaptureListener captureListener;
    final Handler timeHandler;
    final long startTime;

    public GridTimerRunnable(GridCaptureListener captureListener, long startTime, Handler timeHandler) {
        this.captureListener = captureListener;
        this.startTime = startTime;
        this.timeHandler = timeHandler;
    }

    // Entry point used by the posted runnable
    public static void callUpdateRecordingTime(GridTimerRunnable timeTask, long startTime) {
        timeTask.updateRecordingTime(startTime);
    }

    private void updateRecordingTime(long startTime) {
        // Shows the wall-clock milliseconds elapsed since startTime through formatter2. For
        // example, 1500 ms after the start it formats 1500.
        this.captureListener.gridStrategy.activity.videoRecordingTime.setText(this.captureListener.gridStrategy.activity.formatter2.format(Long.valueOf(System.currentTimeMillis() - startTime)));
    }

    public void run() {
        this.captureListener.gridStrategy.activity.videoRecordingTime.post(new RecordingTimeRunnable(this, this.startTime, 0));
        if (this.captureListener.handlerThread != null) {
            this.timeHandler.postDelayed(this, 30);
        }
    }
}
