/*
 * Runnable that refreshes a MediaFilterPipeline: it rebuilds when no filter group exists yet or
 * when the pipeline's letterboxed flag differs from the one given at construction, and otherwise
 * only reapplies transforms.
 */
package app.filter2;

public final class ConditionalTask implements Runnable {
    public final MediaFilterPipeline target;
    public final boolean enabled;

    public ConditionalTask(MediaFilterPipeline mediaFilterPipeline, boolean enabled) {
        this.target = mediaFilterPipeline;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MediaFilterPipeline mediaFilterPipeline = this.target;
        if (mediaFilterPipeline.filterGroup == null || this.enabled != mediaFilterPipeline.letterboxed) {
            this.target.rebuild();
        } else {
            this.target.applyTransforms();
        }
    }
}
