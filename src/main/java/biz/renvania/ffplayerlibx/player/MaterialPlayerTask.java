/*
 * Runnable that picks a MaterialPlayer routine by operation code: 0 resets threads, 1 plays
 * threads, 2 notifies play-time observers, 3 notifies render-frame observers, and any other value
 * updates material time on an AudioReadThread.
 */
package biz.renvania.ffplayerlibx.player;

public final class MaterialPlayerTask implements Runnable {
    public final int operation;
    public final Object target;

    public MaterialPlayerTask(Object target, int operation) {
        this.operation = operation;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (operation) {
            // Only this branch casts target to AudioReadThread and the others cast it to
            // MaterialPlayer, so a mismatched target throws ClassCastException.
            default: {
                MaterialPlayer.AudioReadThread.runUpdateMaterialTime((MaterialPlayer.AudioReadThread) target);
                return;
            }
            case 3: {
                MaterialPlayer.runNotifyRenderFrameObservers((MaterialPlayer) target);
                return;
            }
            case 2: {
                MaterialPlayer.runNotifyPlayTimeObservers((MaterialPlayer) target);
                return;
            }
            case 1: {
                MaterialPlayer.runPlayThreads((MaterialPlayer) target);
                return;
            }
            case 0: 
        }
        MaterialPlayer.runResetThreads((MaterialPlayer) target);
    }
}
