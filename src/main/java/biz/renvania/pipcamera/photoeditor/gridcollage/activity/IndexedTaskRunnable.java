/*
 * Defers a call that carries one int: kind 0 passes it to a CameraBeautyCallback to set beauty
 * text, and any other kind passes it to HomeActivity's permission result handler.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

public final class IndexedTaskRunnable implements Runnable {
    public final int kind;
    /**
     * Typed as Object because it holds a different class per kind; a mismatch throws
     * ClassCastException only when run executes.
     */
    public final Object target;
    public final int index;

    public IndexedTaskRunnable(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraBeautyCallback.callSetBeautyText((CameraBeautyCallback) target, index);
                break;
            default:
                HomeActivity.callPermissionResult((HomeActivity) target, index);
                break;
        }
    }
}
