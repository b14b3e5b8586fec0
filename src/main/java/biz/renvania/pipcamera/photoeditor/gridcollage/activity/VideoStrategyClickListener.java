/*
 * One click listener class that serves two video buttons. Action 0 forwards to the camera-click
 * handler of the given VideoStrategy, and every other value forwards to the stop-click handler,
 * together with the clicked view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

public final class VideoStrategyClickListener implements View.OnClickListener {
    public final int action;
    public final CameraActivity.VideoStrategy strategy;

    public VideoStrategyClickListener(CameraActivity.VideoStrategy videoStrategy, int action) {
        this.action = action;
        this.strategy = videoStrategy;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CameraActivity.VideoStrategy.onVideoCameraClick(this.strategy, view);
                return;
            default:
                CameraActivity.VideoStrategy.onVideoStopClick(this.strategy, view);
                return;
        }
    }
}
