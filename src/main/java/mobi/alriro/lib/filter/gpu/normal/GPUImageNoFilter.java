/*
 * Leaves colours unchanged by drawing through the plain vertex and fragment shaders.
 */
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * 原图：只做顶点变换（setTransform），颜色不变
 */
public class GPUImageNoFilter extends GPUImageFilter {
    public GPUImageNoFilter() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
