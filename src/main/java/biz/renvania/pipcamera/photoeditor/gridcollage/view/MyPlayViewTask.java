/*
 * Runnable deferring work on a MyPlayView: tag 0 runs refreshPlayView and any other tag runs
 * updatePlayView, on the view captured at construction.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

public final class MyPlayViewTask implements Runnable {
    public final int type;
    public final MyPlayView myPlayView;

    public MyPlayViewTask(MyPlayView myPlayView, int type) {
        this.type = type;
        this.myPlayView = myPlayView;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MyPlayView.refreshPlayView(this.myPlayView);
                return;
            default:
                MyPlayView.updatePlayView(this.myPlayView);
                return;
        }
    }
}
