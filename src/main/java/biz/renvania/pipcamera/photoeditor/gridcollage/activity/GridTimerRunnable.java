package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;

/**
 * Recording timer. Each run posts the elapsed time and reschedules itself every 30 ms while
 * handlerThread is non-null. Clearing handlerThread stops it after the current tick.
 */
class GridTimerRunnable implements Runnable {
    final GridCaptureListener this$2;
    final Handler val$timeHandler;
    final long val$startTime;

    public GridTimerRunnable(GridCaptureListener this$2, long j, Handler handler) {
        this.this$2 = this$2;
        this.val$startTime = j;
        this.val$timeHandler = handler;
    }

    // Entry point used by the posted runnable
    public static void callUpdateRecordingTime(GridTimerRunnable timeTask, long startTime) {
        timeTask.updateRecordingTime(startTime);
    }

    private void updateRecordingTime(long startTime) {
        // formatter2 is given elapsed milliseconds, for example 65000 after 65 s of recording.
        this.this$2.gridStrategy.activity.videoRecordingTime.setText(this.this$2.gridStrategy.activity.formatter2.format(Long.valueOf(System.currentTimeMillis() - startTime)));
    }

    public void run() {
        this.this$2.gridStrategy.activity.videoRecordingTime.post(new CameraStrategyRunnable(this, this.val$startTime, 0));
        if (this.this$2.handlerThread != null) {
            this.val$timeHandler.postDelayed(this, 30);
        }
    }
}
