/*
 * Wraps a target object and an integer action code as a Runnable; when run, code 0 hands the
 * target to SpacePanel.MyGestureListener.runPending, code 1 to LayoutPanel.dispatchIdleCheck, and
 * any other code to SpacePanel.runPending.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

public final class DispatchRunnable implements Runnable {

    public final int action;
    public final Object target;

    public DispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target is cast to the type the chosen code expects, so pairing a code with an object
        // of another type throws ClassCastException when run.
        switch (action) {
            case 0:
                SpacePanel.MyGestureListener.runPending((SpacePanel.MyGestureListener) target);
                return;
            case 1:
                LayoutPanel.dispatchIdleCheck((LayoutPanel) target);
                return;
            default:
                SpacePanel.runPending((SpacePanel) target);
        }
    }
}
