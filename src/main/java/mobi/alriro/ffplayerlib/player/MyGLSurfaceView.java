/*
 * A GLSurfaceView with an OpenGL ES 2.0 context that draws through a TextureRenderer and exposes
 * that renderer's SurfaceTexture. On resume it resets the renderer's lastTimeNanos to the current
 * elapsed-realtime clock.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import app.filter2.TextureRenderer;

public class MyGLSurfaceView extends GLSurfaceView {
    public TextureRenderer renderer;

    public SurfaceTexture getSurfaceTexture() {
        return renderer.surfaceTexture;
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the Renderer for drawing on the GLSurfaceView
        setEGLContextClientVersion(2);
        // The client version has to be set before setRenderer, which also starts the GL render
        // thread.
        setRenderer(renderer = new TextureRenderer());
        Log.i("@@@", "setrenderer");
    }
@Override
    public final void onPause() {
         super.onPause();
    }
    @Override
    public final void onResume() {

        super.onResume();
        // Runs after super.onResume, so the renderer's stored time starts from the moment of
        // resuming rather than from before the pause.
        renderer.lastTimeNanos = SystemClock.elapsedRealtimeNanos();
    }
    public MyGLSurfaceView(Context context) {
        // Code-only constructor; delegates with no XML attributes.
        this(context, null);

    }

}
