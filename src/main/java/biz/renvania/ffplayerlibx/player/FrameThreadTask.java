/*
 * Runnable that runs one FrameThread static routine chosen by action code: 0 unwaits sources, 1
 * updates material time, 2 waits sources, 3 updates material time asynchronously, and any other
 * value frees preloaded parts.
 */
package biz.renvania.ffplayerlibx.player;

public final class FrameThreadTask implements Runnable {
    public final int action;
    public final MaterialPlayer.FrameThread frameThread;

    public FrameThreadTask(MaterialPlayer.FrameThread frameThread, int action) {
        this.action = action;
        this.frameThread = frameThread;
    }

    @Override
    public final void run() {
        switch (action) {
            default: {
                MaterialPlayer.FrameThread.runFreePreloadParts(frameThread);
                return;
            }
            case 3: {
                MaterialPlayer.FrameThread.runUpdateMaterialTimeAsync(frameThread);
                return;
            }
            case 2: {
                MaterialPlayer.FrameThread.runWaitSources(frameThread);
                return;
            }
            case 1: {
                MaterialPlayer.FrameThread.runUpdateMaterialTime(frameThread);
                return;
            }
            // Case 0 has no body and leaves the switch, so it reaches the runUnWaitSources call
            // below; each other case returns first.
            case 0:
        }
        MaterialPlayer.FrameThread.runUnWaitSources(frameThread);
    }
}
