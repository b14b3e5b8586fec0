package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * One Runnable covering two recording timers. Type 0 goes to the grid timer and any other value to the
 * slide timer. timer must be of the matching class or the cast fails.
 */
public final class RecordingTimeRunnable implements Runnable {
    public final int type;
    public final Runnable timer;
    public final long startTime;

    public RecordingTimeRunnable(Runnable timer, long startTime, int type) {
        this.type = type;
        this.timer = timer;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                GridTimerRunnable.callUpdateRecordingTime((GridTimerRunnable) this.timer, this.startTime);
                return;
            default:
                SlideTimerRunnable.updateElapsedTime((SlideTimerRunnable) this.timer, this.startTime);
                return;
        }
    }
}
