/*
 * Sets up an off-screen GL surface in the constructor: an EGL display, a GLES 2 config with 8 bits
 * per channel, a context and a pbuffer surface of width by height, made current on the
 * constructing thread. Each failing step logs and stops, leaving the fields not yet set at their
 * EGL_NO_* values. readPixels copies the surface, toBitmap turns those pixels into a top-down ARGB
 * bitmap, and destroy releases everything.
 */
package mobi.alriro.lib.filter.gpu.util;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * An off-screen EGL14 context (GLES 2) with a pbuffer surface of a fixed size, current on the
 * thread that made it.
 */
final class PbufferContext {
    private static final String TAG = "PbufferContext";

    /**
     * The pbuffer's fixed size, also the area readPixels reads.
     */
    final int width;
    final int height;
    EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    EGLContext context = EGL14.EGL_NO_CONTEXT;
    EGLSurface surface = EGL14.EGL_NO_SURFACE;
    /**
     * Name of the constructing thread; isCurrentThread compares names, not Thread objects.
     */
    final String threadName;

    PbufferContext(int width, int height) {
        this.width = width;
        this.height = height;
        this.threadName = Thread.currentThread().getName();

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1].
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.w(TAG, "no EGL display");
            return;
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config and uses the first.
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || configs[0] == null) {
            Log.w(TAG, "no EGL config");
            return;
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // EGL_NO_CONTEXT as the third argument means this context shares no textures with other
        // contexts.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        if (context == null || surface == null
                || context.equals(EGL14.EGL_NO_CONTEXT) || surface.equals(EGL14.EGL_NO_SURFACE)) {
            Log.w(TAG, "no EGL context or surface");
            return;
        }
        // From here on, GLES20 calls on this thread draw into the pbuffer.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    boolean isCurrentThread() {
        return threadName.equals(Thread.currentThread().getName());
    }

    /**
     * The pixels of the surface, rows from the bottom up, RGBA bytes.
     */
    IntBuffer readPixels() {
        // One int per pixel holds its four RGBA bytes, e.g. 1280 by 720 gives 921600 ints;
        // position is reset to 0 for readers.
        IntBuffer ib = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
        ib.position(0);
        return ib;
    }

    /**
     * GL rows run bottom up and bytes are RGBA; a Bitmap wants rows top down in ARGB ints.
     */
    static Bitmap toBitmap(IntBuffer pixels, int width, int height) {
        // pixels must be array-backed, as the buffer from readPixels is.
        int[] src = pixels.array();
        int[] dst = new int[width * height];
        // Bitmap row y comes from GL row height - 1 - y, so with height 2 bitmap row 0 reads GL
        // row 1.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgba = src[(height - 1 - y) * width + x];
                // little-endian int of bytes R,G,B,A is 0xAABBGGRR
                int r = rgba & 0xff;
                int g = (rgba >> 8) & 0xff;
                int b = (rgba >> 16) & 0xff;
                int a = (rgba >>> 24);
                // Bytes R 0x11, G 0x22, B 0x33, A 0x44 arrive as 0x44332211 and leave as
                // 0x44112233; >>> keeps the alpha shift free of sign extension.
                dst[y * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }

    void destroy() {
        if (display != null && display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context from this thread before destroying the surface and context.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        // Resetting the fields makes a second destroy call do nothing.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
