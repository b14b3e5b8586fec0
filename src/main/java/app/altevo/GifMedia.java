/*
 * Plays an animated GIF as a GL media source. onInit opens a GifDecoder from an SD-card path or an
 * asset and derives timing and texture size from it. The first computeFrame or computeFrameCached
 * call starts a RenderThread in GIF mode that decodes the frame for the timeline position into
 * frameBitmap, publishing it under frameLock. Resources are freed by releaseResources directly or
 * by that thread when it stops.
 */
package app.altevo;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.constraintlayout.core.state.OwnerCallback;
import androidx.constraintlayout.core.state.BaseSizeProvider;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.IOException;

import pl.droidsonroids.gif.GifDecoder;

import render.BaseCanvasTexture;
import render.RenderTarget;

import video.texture.DeferredSurfaceWrapper;

/**
 * GIF 动图播放媒体，支持逐帧渲染和时间线驱动。
 */
public final class GifMedia extends GlMediaSource {

    /** GIF 解码器 */
    public GifDecoder gifDecoder;
    /** 当前帧 Bitmap */
    public Bitmap frameBitmap;
    public boolean currentFrame;
    /** 最后一帧索引 */
    public int lastFrameIndex = -1;
    /** 帧 Bitmap 锁 */
    public final Object frameLock = new Object();
    public boolean loaded;
    /** 是否请求了播放 */
    public boolean playRequested;
    /** 渲染线程 */
    public RenderThread renderThread;
    /** 上下文 */
    public Context context;

    public GifMedia(Context ctx) {
        this.context = ctx;
    }

    /** 释放 GIF 相关资源 */
    public final void releaseResources() {
        // Fields are nulled before recycling so the render thread's canRun sees no decoder and
        // stops; the bitmap is recycled under frameLock, which the render thread holds while
        // publishing a new one.
        cachedTime = -1;
        GifDecoder d = gifDecoder;
        Bitmap b = frameBitmap;
        gifDecoder = null;
        frameBitmap = null;
        if (d != null && !d.isRecycled()) d.recycle();
        synchronized (frameLock) {
            if (b != null && !b.isRecycled()) b.recycle();
        }
    }

    /** 启动渲染线程 */
    public final synchronized void startRenderThread() {
        // playRequested is set even when no thread starts, so onReset leaves cleanup to the render
        // thread; the synchronized check allows at most one thread per instance.
        playRequested = true;
        if (cleared || failed || renderThread != null) return;
        RenderThread t = new RenderThread(this);
        renderThread = t;
        t.start();
    }

    @Override
    public final void onInit(MediaPath path) {
        try {
            if (path.getLocationType() == MediaPath.LocationType.SDCARD) {
                String p = path.getPath();
                if (p != null && p.contains("file://")) {
                    p = p.replace("file://", "");
                }
                if (p != null) {
                    gifDecoder = new GifDecoder(p);
                }
            } else if (path.getLocationType() == MediaPath.LocationType.ASSERT) {
                gifDecoder = new GifDecoder(context.getAssets(), path.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        GifDecoder d = gifDecoder;
        if (d != null) {
            // sourceTime is the duration in ms, startTime holds the frame count, speed the ms per
            // frame and duration the frames per second: 2000 ms and 50 frames give speed 40 and
            // duration 25. Frame 0 is decoded only to size the texture and BitmapDrawer, then
            // recycled.
            sourceTime = d.getDuration();
            startTime = d.getNumberOfFrames();
            speed = (double) sourceTime / startTime;
            duration = (float) startTime / sourceTime * 1000f;

            Bitmap b = d.getFrameBitmap(0);
            textureWidth = b.getWidth();
            textureHeight = b.getHeight();
            if (!b.isRecycled()) b.recycle();
            frameBuffer = new BitmapDrawer(textureWidth, textureHeight);
        }
    }

    @Override
    public final void onReset() {
        context = null;
        // Resources stay if playback was requested, since the render thread releases them when it
        // exits.
        if (!playRequested) releaseResources();
    }

    @Override
    public final long computeFrame(PlayTime time) {
        // Starts the render thread on first use; the timestamp is returned unchanged because
        // frames come from that thread.
        startRenderThread();
        return time.getTimestamp();
    }

    @Override
    public final long computeFrameCached(PlayTime time) {
        startRenderThread();
        return time.getTimestamp();
    }

    @Override
    public final void updateFrame(long timestampNs, byte[][] data) {
    }

    @Override
    public final RenderTarget createTexture() {
        DeferredSurfaceWrapper wrapper = new DeferredSurfaceWrapper(new BaseSizeProvider(13));
        wrapper.setSizeProvider(new OwnerCallback(this, 7));
        return wrapper;
    }

    @Override
    public final RenderTarget getTexture() {
        return (BaseCanvasTexture) glTexture;
    }

    @Override
    public final int getTextureId() {
        return textureWidth;
    }
}
