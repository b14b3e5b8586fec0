/*
 * Defers a puzzle-resource selection step: run forwards the stored owner and PuzzleRes to the
 * dispose variant for kind 0 or to the wait variant for any other kind.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.pipcamera.photoeditor.gridcollage.resource.PuzzleRes;

public final class CameraResourceRunnable implements Runnable {
    public final int kind;
    public final CameraPuzzleSelectCallback owner;
    /**
     * The resource captured at construction; because the field is final, run always uses this
     * reference.
     */
    public final PuzzleRes res;

    public CameraResourceRunnable(CameraPuzzleSelectCallback owner, PuzzleRes res, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.res = res;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraPuzzleSelectCallback.callSelectMagazineDispose(owner, res);
                break;
            default:
                CameraPuzzleSelectCallback.callSelectMagazineWait(owner, res);
                break;
        }
    }
}
