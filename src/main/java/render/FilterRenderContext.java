package render;

import android.graphics.Bitmap;

import com.bumptech.glide.AppGlobals;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * 滤镜管理：filter 为下一次 drawFilter 使用的滤镜。按类型缓存的滤镜在 GL 线程上复用。
 */
public final class FilterRenderContext {
    /**
     * The filter the next drawFilter applies.
     */
    public GPUImageFilter filter;
    public final Map<GPUFilterType, GPUImageFilter> filters = new HashMap<>();
    /**
     * Resource (e.g. lookup picture) the cached filter of a type was prepared with.
     */
    public final Map<GPUFilterType, String> resPaths = new HashMap<>();
    /**
     * The last filter made by createFilter; it is not cached, so the next one destroys it.
     */
    public GPUImageFilter createdFilter;

    /**
     * Maps a 0..1000 slider onto min..max with 500 at mid, linearly on each half.
     */
    public static float toFilterValue(int progress, float min, float mid, float max) {
        if (progress <= 500) {
            return min + (mid - min) * progress / 500f;
        }
        return mid + (max - mid) * (progress - 500) / 500f;
    }

    /**
     * Vignette start for a slider distance of 0..500 from the middle: 0.75 (no vignette visible)
     * down to 0.25 (strong).
     */
    public static float toVignetteStart(int distance) {
        float d = Math.max(0, Math.min(500, distance)) / 500f;
        return 0.75f - 0.5f * d;
    }

    /**
     * The cached filter of a type, made on first use.
     */
    public GPUImageFilter getFilter(GPUFilterType type) {
        GPUImageFilter cached = filters.get(type);
        if (cached == null) {
            cached = GPUFilterFactory.createFilterForType(AppGlobals.context, type);
            filters.put(type, cached);
        }
        return cached;
    }

    /**
     * A new filter of the type; the previous one made here is destroyed.
     */
    public GPUImageFilter createFilter(GPUFilterType type) {
        GPUImageFilter previous = createdFilter;
        if (previous != null && !filters.containsValue(previous)) {
            previous.destroy();
        }
        createdFilter = GPUFilterFactory.createFilterForType(AppGlobals.context, type);
        return createdFilter;
    }

    /**
     * Makes the cached filter of the type the current one, loading its resource (the lookup table
     * or second picture) when the path changed.
     */
    public void prepare(GPUFilterType type, String resPath) {
        GPUImageFilter current = getFilter(type);
        String old = resPaths.get(type);
        if (resPath != null && !resPath.equals(old)) {
            resPaths.put(type, resPath);
            if (current instanceof GPUImageTwoInputFilter) {
                Bitmap bitmap = AppGlobals.decodeBitmap(resPath, 1024);
                if (bitmap != null) {
                    ((GPUImageTwoInputFilter) current).setBitmap(bitmap);
                }
            }
        }
        filter = current;
    }

    /**
     * Destroys every filter; needs the GL thread.
     */
    public void release() {
        for (GPUImageFilter f : filters.values()) {
            f.destroy();
        }
        filters.clear();
        resPaths.clear();
        if (createdFilter != null) {
            createdFilter.destroy();
            createdFilter = null;
        }
        filter = null;
    }
}
