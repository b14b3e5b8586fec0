/*
 * Runnable that destroys one GPUImageFilter when run; action 0 and every other action value lead
 * to the same destroy() call.
 */
package app.filter2;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public final class FilterDestroyTask implements Runnable {
    public final int action;
    public final GPUImageFilter filter;

    public FilterDestroyTask(GPUImageFilter filter, int action) {
        this.action = action;
        this.filter = filter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.filter.destroy();
                return;
            default:
                this.filter.destroy();
                return;
        }
    }
}
