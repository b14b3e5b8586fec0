/*
 * Defers one of three GalleryActivity steps, chosen by kind: the selection-limit toast, folder
 * loading, or pager and tab setup. Each step is given only the stored activity.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class GalleryActionRunnable implements Runnable {
    public final int kind;
    public final GalleryActivity activity;

    public GalleryActionRunnable(GalleryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any kind other than 0 or 1 runs the pager and tab setup.
        switch (kind) {
            case 0:
                GalleryActivity.dispatchSelectionLimitToast(activity);
                break;
            case 1:
                GalleryActivity.dispatchLoadFolders(activity);
                break;
            default:
                GalleryActivity.dispatchSetupPagerAndTabs(activity);
                break;
        }
    }
}
