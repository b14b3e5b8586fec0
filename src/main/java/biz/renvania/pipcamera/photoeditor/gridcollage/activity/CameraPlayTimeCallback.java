/*
 * Shows the player's current time in the activity's time label, throttled so player callbacks do
 * not flood the handler. updateNextTime lets at most one update through every 100 ms, and only
 * when no earlier update is still waiting. updatePlayTime formats the time on the handler's thread
 * and then clears the waiting flag.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

class CameraPlayTimeCallback implements PlayObserverX {
    /**
     * True while a posted update has not yet run. It is cleared at the end of updatePlayTime even
     * when projectX is null.
     */
    boolean isRunning;
    long time = 0;
    final CameraActivity activity;

    public CameraPlayTimeCallback(CameraActivity activity) {
        this.activity = activity;
    }

    // Entry point used by the posted runnable
    public static void callUpdatePlayTime(CameraPlayTimeCallback observer, PlayTime playTime) {
        observer.updatePlayTime(playTime);
    }

    private void updatePlayTime(PlayTime playTime) {
        if (this.activity.projectX != null) {
            long timeStamp = playTime.getTimestamp();
            // Negative timestamps are clamped, so a time of -40 is shown as 0.
            if (timeStamp < 0) {
                timeStamp = 0;
            }
            String str = this.activity.nowFormatter.format(Long.valueOf(timeStamp));
            // Only formatter3 output is passed through a_2.concat with "s".
            if (this.activity.nowFormatter == this.activity.formatter3) {
                str = androidx.activity.a_2.concat(str, "s");
            }
            this.activity.playTimeText.setText(str);
        }
        this.isRunning = false;
    }

    public void updateNextTime(PlayTime playTime) {
        // With time at 1000 ms, a call at 1080 ms is dropped and a call at 1100 ms passes. The
        // clock resets even when isRunning then stops the post.
        if (System.currentTimeMillis() - this.time >= 100) {
            this.time = System.currentTimeMillis();
            if (!this.isRunning) {
                this.isRunning = true;
                this.activity.handler.post(new MultiArgRunnable(0, this, playTime));
            }
        }
    }
}
