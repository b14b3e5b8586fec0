/*
 * Wraps a padding step of CameraPuzzleSelectCallback in a Runnable. changePadding queues kind 0 on
 * disposeTask, and applyPadding then posts kind 1 on the handler 100 ms later to send
 * MATERIAL_CHANGE.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Kind 0 calls callApplyPadding on the owner and any other value calls callNotifyPadding.
 */
public final class CameraPaddingRunnable implements Runnable {
    public final int kind;
    public final CameraPuzzleSelectCallback owner;

    public CameraPaddingRunnable(CameraPuzzleSelectCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraPuzzleSelectCallback.callApplyPadding(owner);
                break;
            default:
                CameraPuzzleSelectCallback.callNotifyPadding(owner);
                break;
        }
    }
}
