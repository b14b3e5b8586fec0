/*
 * Couples a GL surface view with a MaterialPlayer. The view owns a PlayRenderer that draws, and
 * iniPlay creates the player and registers the renderer with it as frame observer and preload
 * listener. Rendering is on demand, so frames are drawn only after requestRender. Playback
 * commands are forwarded to the player and do nothing until iniPlay has run. Lifecycle calls
 * toggle the renderer's skip flag around pausing and resuming the GL thread.
 */
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import biz.renvania.ffplayerlibx.DisplayInfo;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

/**
 * GLSurfaceView 负责绘制 Material，与绑定的MaterialPlayer 负责播放逻辑
 */
public class MaterialPlayView extends GLSurfaceView {

    /**
     * Null until iniPlay; every forwarding method below checks it, so calls made earlier are
     * dropped without effect.
     */
    private MaterialPlayer player;

    /**
     * Built in the constructor via createDrawRenderer, which a subclass can override to supply
     * another PlayRenderer.
     */
    private PlayRenderer renderer;

    private SizeChangeListener sizeChangeListener;

    public MaterialPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The renderer must exist before setRenderer. GLSurfaceView needs the client version set
        // before setRenderer and the render mode set after it.
        renderer = createDrawRenderer();
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Asks for a first frame, since in when-dirty mode nothing is drawn without a request.
        requestRender();
    }

    public MaterialPlayView(Context context) {
        super(context);
        // Same setup order as the two-argument constructor.
        renderer = createDrawRenderer();
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        requestRender();
    }

    /**
     * 按宽高比重设Surface的固定尺寸
     */
    public static void resetSurfaceSize(MaterialPlayView view, float aspectRatio) {
        // Height follows the full screen width, not the view's own width: a 1080-pixel-wide screen
        // and ratio 16/9 give 1080 / 1.777… = 607.5, cut to 607 by the int cast.
        Point point = DisplayInfo.getInstance().getScreenSize();
        int height = (int) (point.x / aspectRatio);
        view.getHolder().setFixedSize(point.x, height);
    }

    public PlayRenderer createDrawRenderer() {
        return new PlayRenderer(this);
    }

    public MaterialPlayer getPlayer() {
        return player;
    }

    public void iniPlay(ProjectX project, MaterialLayer materialLayer, PlayObserverX observer) {
        // The renderer gets its layer first and is then registered with the new player for
        // rendered frames and preload updates. Each call builds a new player and adds a further
        // ViewUpdateListener to the project.
        renderer.setMaterialLayer(materialLayer);
        player = new MaterialPlayer(project);
        player.addPlayObserver(observer);
        player.addRenderFrameObserver(renderer);
        player.setPreloadUpdateListener(renderer);
        project.addProjectEventListener(new ViewUpdateListener(this, 1));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The base class handles the surface loss first, and the renderer is told afterwards.
        super.surfaceDestroyed(holder);
        if (renderer != null) {
            renderer.onSurfaceDestroyed();
        }
    }

    @Override
    public void onPause() {
        // The skip flag is raised before the GL thread pauses and lowered only after it resumes,
        // so it covers the whole paused span.
        setGLSkipRender(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        setGLSkipRender(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes every size change to the optional listener once the base class has handled it.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void pauseFF() {
        if (player != null) {
            player.pauseFFReadFrame();
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void requestUpdateTime() {
        if (player != null) {
            player.requestUpdateTime();
        }
    }

    public void screenshotToBitmap(ScreenshotTarget target) {
        if (renderer != null) {
            renderer.screenshotToBitmap(target);
            // In when-dirty mode no frame is drawn without a request, so this schedules a draw
            // after the target has been handed to the renderer.
            requestRender();
        }
    }

    public void seekTime(long playTime) {
        if (player != null) {
            player.seek(playTime);
        }
    }

    public void seekTime(long playTime, boolean hight) {
        if (player != null) {
            player.seek(playTime);
        }
    }

    public void setDrawRendererListener(DrawRendererListener drawRendererListener) {
        if (renderer != null) {
            renderer.setDrawRendererListener(drawRendererListener);
        }
    }

    public void setGLSkipRender(boolean skip) {
        if (renderer != null) {
            renderer.setGLSkipRender(skip);
        }
    }

    public void setLoopPlay(boolean loopPlay) {
        if (player != null) {
            player.setLoopPlay(loopPlay);
        }
    }

    public void setPlayListener(MaterialPlayer.PlayListener playListener) {
        // Has no effect before iniPlay, because the listener is handed to the player rather than
        // stored here.
        if (player != null) {
            player.setPlayListener(playListener);
        }
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
