package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.util.Log;

import biz.renvania.ffplayerlibx.view.PlayRenderer;

/**
 * Off-screen rendering of a PlayRenderer into a pbuffer of the given size (e.g. for thumbnails).
 * Must be made, used and destroyed on one thread.
 */
public class PixelBuffer {
    private static final String TAG = "PixelBuffer";

    private final PbufferContext egl;
    private PlayRenderer renderer;

    public PixelBuffer(final int width, final int height) {
        egl = new PbufferContext(width, height);
    }

    /**
     * The renderer sees a new surface of the buffer's size.
     */
    public void setRenderer(final PlayRenderer renderer) {
        this.renderer = renderer;
        if (!egl.isCurrentThread()) {
            Log.e(TAG, "setRenderer: This thread does not own the OpenGL context.");
            return;
        }
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, egl.width, egl.height);
    }

    /**
     * What the renderer last drew, as a picture with rows top down.
     */
    public Bitmap getBitmap() {
        if (renderer == null) {
            Log.e(TAG, "getBitmap: Renderer was not set.");
            return null;
        }
        if (!egl.isCurrentThread()) {
            Log.e(TAG, "getBitmap: This thread does not own the OpenGL context.");
            return null;
        }
        return PbufferContext.toBitmap(egl.readPixels(), egl.width, egl.height);
    }

    public void destroy() {
        egl.destroy();
        renderer = null;
    }
}
