/*
 * Turns an integer code into one action on a CameraActivity, so one Runnable class can stand for
 * many tasks that are posted or scheduled. The code and the target activity are fixed when the
 * object is built, and run() looks up the code in a switch. Every branch except one passes the
 * activity to a static helper on CameraActivity. Any code the switch does not list falls into the
 * default branch.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class CameraActionRunnable implements Runnable {
    /**
     * Chooses the branch in run(); it is final, so a given instance always does the same work.
     */
    public final int action;
    public final CameraActivity activity;

    public CameraActionRunnable(CameraActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Codes 1 and 18 both run initPlayerNow, so either code gives the same result. Code 9 is
        // the only branch that calls an instance method on the activity instead of a static
        // helper.
        switch (this.action) {
            case 0:
                CameraActivity.hidePlayMask(this.activity);
                return;
            case 1:
                CameraActivity.initPlayerNow(this.activity);
                return;
            case 2:
                CameraActivity.onResumeLoadEdit(this.activity);
                return;
            case 3:
                CameraActivity.onResumeLoadMagazine(this.activity);
                return;
            case 4:
                CameraActivity.showDownloadFailed(this.activity);
                return;
            case 5:
                CameraActivity.pausePlayIfPlaying(this.activity);
                return;
            case 6:
                CameraActivity.pauseWaitSources(this.activity);
                return;
            case 7:
                CameraActivity.resumePlaySources(this.activity);
                return;
            case 8:
                CameraActivity.notifyRatioRender(this.activity);
                return;
            case 9:
                // Calls showProcessDialog directly on the stored activity rather than through a
                // static forwarding helper.
                this.activity.showProcessDialog();
                return;
            case 10:
                CameraActivity.postProgressDone(this.activity);
                return;
            case 11:
                CameraActivity.postDownloadDone(this.activity);
                return;
            case 12:
                CameraActivity.onDownloadComplete(this.activity);
                return;
            case 13:
                CameraActivity.checkProjectTimeUse(this.activity);
                return;
            case 14:
                CameraActivity.showMagazineAfterInit(this.activity);
                return;
            case 15:
                CameraActivity.onDownloadFinished(this.activity);
                return;
            case 16:
                CameraActivity.refreshAfterActivityResult(this.activity);
                return;
            case 17:
                CameraActivity.showPlayMask(this.activity);
                return;
            case 18:
                CameraActivity.initPlayerNow(this.activity);
                return;
            case 19:
                CameraActivity.updatePlayButtonVisibility(this.activity);
                return;
            case 20:
                CameraActivity.showNoInternet(this.activity);
                return;
            case 21:
                CameraActivity.unselectIfNotDecor(this.activity);
                return;
            case 22:
                CameraActivity.toastNoInternet(this.activity);
                return;
            // Takes code 23 and also any unlisted value, negatives included, so a mistyped code
            // still runs selectGridAfterLoad instead of doing nothing.
            default:
                CameraActivity.selectGridAfterLoad(this.activity);
                return;
        }
    }
}
