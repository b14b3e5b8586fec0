package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.IntBuffer;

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
        return toBitmap(egl.readPixels(), egl.width, egl.height);
    }

    /**
     * GL rows run bottom up and bytes are RGBA; a Bitmap wants rows top down in ARGB ints.
     */
    static Bitmap toBitmap(IntBuffer pixels, int width, int height) {
        int[] src = pixels.array();
        int[] dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgba = src[(height - 1 - y) * width + x];
                // little-endian int of bytes R,G,B,A is 0xAABBGGRR
                int r = rgba & 0xff;
                int g = (rgba >> 8) & 0xff;
                int b = (rgba >> 16) & 0xff;
                int a = (rgba >>> 24);
                dst[y * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        egl.destroy();
        renderer = null;
    }
}
