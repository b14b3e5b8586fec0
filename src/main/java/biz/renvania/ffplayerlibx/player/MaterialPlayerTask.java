package biz.renvania.ffplayerlibx.player;

/**
 * Runnable that dispatches one MaterialPlayer call chosen by the operation code.
 */
public final class MaterialPlayerTask implements Runnable {
    public final int operation;
    public final Object target;

    public MaterialPlayerTask(Object object, int n) {
        this.operation = n;
        this.target = object;
    }

    @Override
    public final void run() {
        int n = this.operation;
        Object object = this.target;
        // Code 0 reaches the call after the switch; codes outside 0 to 3 cast target to
        // AudioReadThread, so target's type must match the code.
        switch (n) {
            default: {
                MaterialPlayer.AudioReadThread.runUpdateMaterialTime((MaterialPlayer.AudioReadThread)((Object)object));
                return;
            }
            case 3: {
                MaterialPlayer.runNotifyRenderFrameObservers((MaterialPlayer)((Object)object));
                return;
            }
            case 2: {
                MaterialPlayer.runNotifyPlayTimeObservers((MaterialPlayer)((Object)object));
                return;
            }
            case 1: {
                MaterialPlayer.runPlayThreads((MaterialPlayer)((Object)object));
                return;
            }
            case 0: 
        }
        MaterialPlayer.runResetThreads((MaterialPlayer)((Object)object));
    }
}
