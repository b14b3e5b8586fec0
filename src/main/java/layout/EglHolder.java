/*
 * Sets up EGL output onto a Surface in one pass: display, then config, then context, then window
 * surface. Each is stored in a field as soon as it exists. If any step throws, the constructor
 * destroys the context and terminates the display made so far, then rethrows. checkEglError
 * follows each EGL step and turns a pending error into a logged RuntimeException.
 */
package layout;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * EGL14 context (GLES 2, recordable config) and window surface over a video encoder's input
 * Surface. The export thread makes it current, draws a frame, sets its presentation time and swaps
 * it into the encoder. The fields are released by MuxerEncoder.
 */
public final class EglHolder {
    private static final String TAG = "EglHolder";
    /**
     * This attribute key goes in the config list to ask for a config whose output an encoder can
     * record.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public Object display = EGL14.EGL_NO_DISPLAY;
    public Object context = EGL14.EGL_NO_CONTEXT;
    public Object eglSurface = EGL14.EGL_NO_SURFACE;
    public Object surface;

    public EglHolder(Surface surface) {
        if (surface == null) {
            throw new NullPointerException();
        }
        this.surface = surface;
        try {
            setup();
        } catch (RuntimeException e) {
            if (display != EGL14.EGL_NO_DISPLAY) {
                if (context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext((EGLDisplay) display, (EGLContext) context);
                }
                EGL14.eglTerminate((EGLDisplay) display);
            }
            throw e;
        }
    }

    private void setup() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // The display is stored before eglInitialize so that the constructor's catch can terminate
        // it if initialising or a later step fails.
        display = eglDisplay;
        int[] version = new int[2];
        // version receives the major version at index 0 and the minor version at index 1.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one matching config. configs[0] then serves both the context and the
        // window surface, so the two agree on format.
        EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        checkEglError("eglCreateContext RGB888+recordable ES2");

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // Client version 2 matches the ES2 renderable bit requested in the config.
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEglError("eglCreateContext");
        context = eglContext;

        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        eglSurface = windowSurface;
    }

    /**
     * Throws when the last EGL call failed.
     */
    public static void checkEglError(String msg) {
        // eglGetError reports the last EGL error on this thread and resets it, so this call must
        // come straight after the call it checks.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
