/*
 * Deferred work for a FilterAdapter$1 instance: tag 0 calls updateItem and any other tag calls
 * refreshItem. The position is copied at construction and is not re-read when the task runs.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

public final class FilterDelayTask implements Runnable {
    public final int type;
    public final FilterAdapter$1 owner;
    public final int position;

    public FilterDelayTask(FilterAdapter$1 owner, int position, int type) {
        this.type = type;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                FilterAdapter$1.updateItem(this.owner, this.position);
                return;
            default:
                FilterAdapter$1.refreshItem(this.owner, this.position);
                return;
        }
    }
}
