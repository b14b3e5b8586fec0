/*
 * Base for GL media sources whose decoding is driven by bind and free calls from the player.
 * Binding prepares the source, while freeing or resetting releases its decoding resources. release
 * marks the source for good, so later prepares do nothing. Subclasses supply the onPrepare,
 * onFreeSource, onPause, onResume and onDestroy steps, and the flag fields record the states these
 * calls set.
 */
package source;

import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;

/**
 * 可等待的媒体源：解码器可能阻塞渲染直到帧就绪，waitable 决定播放器是否等待它
 */
public abstract class WaitableSource extends GlMediaSource implements LifecycleSource {

    public boolean released;

    public int width;

    public int height;

    public int rotation;

    // 等待一帧的最长时间（毫秒）
    public long timeout;

    public float fps;

    // 播放器是否等待该源的帧
    public boolean waitable = true;

    // 暂停等待：暂时不阻塞渲染
    public boolean waitPaused;

    // 暂停解码
    public boolean decodingPaused;

    /**
     * The texture comes from the decoder behind this source once it is prepared (getTexture), so
     * none is made at init.
     */
    @Override
    public render.RenderTarget createTexture() {
        return null;
    }

    /**
     * Resetting the source frees its decoding resources; it is prepared again when bound.
     */
    @Override
    public void onReset() {
        onFreeSource();
    }

    public abstract void onPrepare();

    public abstract void onFreeSource();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    @Override
    public void onBind() {
        prepare();
    }

    @Override
    public void onFree() {
        onFreeSource();
    }

    @Override
    public void prepare() {
        // Once released, prepare is skipped, so a bind after release does not recreate decoding
        // resources.
        if (released) {
            return;
        }
        onPrepare();
    }

    @Override
    public void release() {
        // The flag is set before onDestroy, so any prepare after this point is already refused.
        released = true;
        onDestroy();
    }

    public void pauseDecoding() {
        decodingPaused = true;
        onPause();
    }

    public void resumeDecoding() {
        decodingPaused = false;
        onResume();
    }

    public void pauseWait() {
        waitPaused = true;
    }

    public void resumeWait() {
        waitPaused = false;
    }

    public boolean isAvailable() {
        // Available only while the base source reports valid and release has not been called.
        return isValid() && !released;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public int getRotate() {
        return getRotation();
    }
}
