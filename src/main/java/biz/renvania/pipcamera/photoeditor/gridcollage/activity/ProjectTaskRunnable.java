/*
 * Deferred background step on a MyProjectX that carries a Handler and a list of items. Kind 0
 * posts background removal and any other kind posts a background refresh, both receiving the
 * project, handler and list.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.os.Handler;

import java.util.List;

public final class ProjectTaskRunnable implements Runnable {
    public final int kind;
    public final MyProjectX project;
    public final Handler handler;
    /**
     * Raw List; its element type is decided by the MyProjectX method that receives it.
     */
    public final List items;

    public ProjectTaskRunnable(MyProjectX project, Handler handler, List items, int kind) {
        this.kind = kind;
        this.project = project;
        this.handler = handler;
        this.items = items;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                MyProjectX.postBackgroundRemoval(project, handler, items);
                break;
            default:
                MyProjectX.postBackgroundRefresh(project, handler, items);
                break;
        }
    }
}
