/*
 * Callback that hands a GPUImageFilter to an implementer on update.
 */
package app.filter2;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public interface FilterUpdateListener {
    void onUpdateFilter(GPUImageFilter gPUImageFilter);
}
