/*
 * Uses the parent's vignette shader with white as the colour, so the edges lighten; centre, start
 * 0.3 and end 0.75 are the parent's defaults.
 */
package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;

/**
 * Lightens the edges: the vignette fades to white.
 */
public class GPUImageVignetteWhiteFilter extends GPUImageVignetteFilter {

    public GPUImageVignetteWhiteFilter() {
        this(0.3f);
    }

    public GPUImageVignetteWhiteFilter(float vignetteStart) {
        super(new PointF(0.5f, 0.5f), new float[]{1.0f, 1.0f, 1.0f}, vignetteStart, 0.75f);
    }
}
