package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.util.ReusablePixelBuffer;

/**
 * Filters a picture off screen on the calling thread: the picture is drawn through the filter into
 * a pbuffer of its size and read back.
 */
public class AsyncGpuFliterUtil {

    private AsyncGpuFliterUtil() {
    }

    /**
     * @param recycleSource whether the source picture is recycled once uploaded
     * @return the filtered picture, or the source when it cannot be filtered
     */
    public static Bitmap filter(Bitmap source, GPUImageFilter filter, boolean recycleSource) {
        if (source == null || source.isRecycled() || filter == null) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        renderer.setImageBitmap(source, recycleSource);
        ReusablePixelBuffer buffer = new ReusablePixelBuffer(width, height);
        try {
            buffer.setRenderer(renderer);
            Bitmap result = buffer.getBitmap();
            renderer.deleteImage();
            return result != null ? result : source;
        } finally {
            buffer.destroy();
        }
    }
}
