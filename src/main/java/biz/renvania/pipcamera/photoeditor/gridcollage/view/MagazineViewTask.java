/*
 * Runnable that, when run, hands a MagazineView, an online puzzle resource and a position to one
 * of six static MagazineView methods, chosen by the tag given at construction. All three values
 * are captured when the task is built and passed on unchanged.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.OnLinePuzzleRes;

public final class MagazineViewTask implements Runnable {
    public final int type;
    public final MagazineView magazineView;
    public final OnLinePuzzleRes onLinePuzzleRes;
    public final int position;

    public MagazineViewTask(MagazineView magazineView, OnLinePuzzleRes onLinePuzzleRes, int position, int type) {
        this.type = type;
        this.magazineView = magazineView;
        this.onLinePuzzleRes = onLinePuzzleRes;
        this.position = position;
    }

    @Override
    public final void run() {
        // Tags 0 to 4 each map to one method, in the order refresh, update, apply, show, load. Any
        // other value, including 5 and negatives, falls to notifyOnlineRes.
        switch (this.type) {
            case 0:
                MagazineView.refreshOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
            case 1:
                MagazineView.updateOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
            case 2:
                MagazineView.applyOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
            case 3:
                MagazineView.showOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
            case 4:
                MagazineView.loadOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
            default:
                MagazineView.notifyOnlineRes(this.magazineView, this.position, this.onLinePuzzleRes);
                return;
        }
    }
}
