/*
 * Runnable that routes one fixed opcode to a MediaFilterPipeline. Opcodes 0 through 5 all call
 * rebuild(), and any other value, negatives included, calls rebuildFilterChain() instead.
 */
package app.filter2;

public final class DispatchTask implements Runnable {
    public final int opcode;
    public final MediaFilterPipeline target;

    public DispatchTask(MediaFilterPipeline mediaFilterPipeline, int opcode) {
        this.opcode = opcode;
        this.target = mediaFilterPipeline;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The opcode is set once in the constructor, so a given task instance takes the same
        // branch every time it runs.
        switch (this.opcode) {
            case 0:
                this.target.rebuild();
                return;
            case 1:
                this.target.rebuild();
                return;
            case 2:
                this.target.rebuild();
                return;
            case 3:
                this.target.rebuild();
                return;
            case 4:
                this.target.rebuild();
                return;
            case 5:
                this.target.rebuild();
                return;
            default:
                this.target.rebuildFilterChain();
                return;
        }
    }
}
