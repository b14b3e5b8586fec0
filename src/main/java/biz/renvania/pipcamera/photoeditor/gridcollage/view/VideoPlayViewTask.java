package biz.renvania.pipcamera.photoeditor.gridcollage.view;

/**
 * Deferred work on VideoPlayViewX. Type 0 calls dispatchTouchViewRectUpdate, and every other
 * value only requests a new layout pass.
 */
public final class VideoPlayViewTask implements Runnable {
    public final int type;
    public final VideoPlayViewX videoView;

    public VideoPlayViewTask(VideoPlayViewX videoPlayViewX, int type) {
        this.type = type;
        this.videoView = videoPlayViewX;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                VideoPlayViewX.dispatchTouchViewRectUpdate(this.videoView);
                return;
            default:
                this.videoView.requestLayout();
                return;
        }
    }
}
