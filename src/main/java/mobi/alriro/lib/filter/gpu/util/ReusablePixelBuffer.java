package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.IntBuffer;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;

/**
 * A pbuffer that a GPUImageRenderer draws into again and again (one frame per picture), keeping
 * the context between frames.
 */
public class ReusablePixelBuffer {
    private static final String TAG = "ReusablePixelBuffer";

    private final PbufferContext egl;
    private GPUImageRenderer renderer;

    public ReusablePixelBuffer(final int width, final int height) {
        egl = new PbufferContext(width, height);
    }

    public void setRenderer(final GPUImageRenderer renderer) {
        this.renderer = renderer;
        if (!egl.isCurrentThread()) {
            Log.e(TAG, "setRenderer: This thread does not own the OpenGL context.");
            return;
        }
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, egl.width, egl.height);
    }

    /**
     * Draws one frame and returns its pixels (RGBA bytes, rows bottom up); null without a
     * renderer.
     */
    public IntBuffer renderInBuffer() {
        if (renderer == null) {
            Log.e(TAG, "renderInBuffer: Renderer was not set.");
            return null;
        }
        if (!egl.isCurrentThread()) {
            Log.e(TAG, "renderInBuffer: This thread does not own the OpenGL context.");
            return null;
        }
        renderer.onDrawFrame(null);
        return egl.readPixels();
    }

    /**
     * Draws one frame and returns it as a picture.
     */
    public Bitmap getBitmap() {
        IntBuffer pixels = renderInBuffer();
        return pixels == null ? null : PbufferContext.toBitmap(pixels, egl.width, egl.height);
    }

    public void destroy() {
        egl.destroy();
        renderer = null;
    }
}
