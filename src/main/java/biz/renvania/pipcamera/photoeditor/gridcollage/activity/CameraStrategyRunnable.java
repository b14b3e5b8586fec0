package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * One Runnable covering two callbacks. Type 0 goes to the grid strategy and any other value to the
 * slide strategy. r must be of the matching class or the cast fails.
 */
public final class CameraStrategyRunnable implements Runnable {
    public final int type;
    public final Runnable r;
    public final long param;

    public CameraStrategyRunnable(Runnable r, long param, int type) {
        this.type = type;
        this.r = r;
        this.param = param;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                GridTimerRunnable.callUpdateRecordingTime((GridTimerRunnable) this.r, this.param);
                return;
            default:
                SlideTimerRunnable.updateElapsedTime((SlideTimerRunnable) this.r, this.param);
                return;
        }
    }
}
