/*
 * Defers a no-argument step on a CameraSwitchCallback: kind 0 clears the switch listener and every
 * other kind notifies a material change.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class CameraSwitchRunnable implements Runnable {
    public final int kind;
    /**
     * The only state run reads besides kind; it is passed as is to either static call.
     */
    public final CameraSwitchCallback owner;

    public CameraSwitchRunnable(CameraSwitchCallback owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraSwitchCallback.callClearSwitchListener(owner);
                break;
            default:
                CameraSwitchCallback.callNotifyMaterialChange(owner);
                break;
        }
    }
}
