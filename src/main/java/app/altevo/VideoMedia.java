/*
 * Plays an animated image file decoded with android.graphics.Movie as a GL media source. onInit
 * sizes the texture from the movie and installs a frame provider that draws frame index at index *
 * 40 ms. The first computeFrame or computeFrameCached call starts one RenderThread. The canvas
 * texture copies outputBitmap under frameLock on each draw, and releaseResources recycles both
 * bitmaps under the same lock.
 */
package app.altevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Point;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import render.BaseCanvasTexture;
import render.RenderTarget;
import video.texture.DeferredSurfaceWrapper;

/**
 * 逐帧动画源：由帧提供者按帧号解出画面，渲染线程（RenderThread 模式 1）按时间轴取帧合成到输出位图
 */
public final class VideoMedia extends GlMediaSource {

    /** 帧提供者：把第 index 帧画到位图上 */
    public interface FrameProvider {
        void getFrame(Bitmap bitmap, int index);
    }

    /** 帧间隔（毫秒） */
    public static final int FRAME_INTERVAL = 40;

    public FrameProvider frameProvider;
    public int currentFrame = -1;
    public Bitmap decodedBitmap;
    public Bitmap outputBitmap;
    public final Object frameLock = new Object();
    public RenderThread renderThread;

    /**
     * 用 Movie 解码动画文件：帧号乘以帧间隔就是动画中的时间
     */
    @Override
    public void onInit(MediaPath path) {
        String file = path.getPath();
        if (file != null && file.startsWith("file://")) {
            file = file.substring("file://".length());
        }
        final Movie movie = file == null ? null : Movie.decodeFile(file);
        // A missing or zero-sized movie marks the source failed, which also stops
        // startRenderThread from starting a thread.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            failed = true;
            return;
        }
        // Durations shorter than one frame interval are raised to 40 ms, so that the source always
        // has a length of at least one frame.
        int movieDuration = Math.max(movie.duration(), FRAME_INTERVAL);
        textureWidth = movie.width();
        textureHeight = movie.height();
        sourceTime = movieDuration;
        speed = FRAME_INTERVAL;
        // startTime 保存帧数
        startTime = Math.max(1, movieDuration / FRAME_INTERVAL);
        frameProvider = (bitmap, index) -> {
            // Locking on the movie keeps one frame's setTime and draw from interleaving with
            // another call's.
            synchronized (movie) {
                // Clearing to transparent first stops the previous frame from showing through the
                // new frame's transparent pixels.
                bitmap.eraseColor(0);
                movie.setTime(index * FRAME_INTERVAL);
                movie.draw(new Canvas(bitmap), 0, 0);
            }
        };
    }

    /** 渲染线程在第一次取帧时启动 */
    public synchronized void startRenderThread() {
        // Any one of cleared, failed or an existing thread blocks a start, so repeated frame
        // requests start at most one thread.
        if (cleared || failed || renderThread != null) {
            return;
        }
        renderThread = new RenderThread(this);
        renderThread.start();
    }

    /** 释放位图，渲染线程随之结束 */
    public void releaseResources() {
        frameProvider = null;
        synchronized (frameLock) {
            if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
                decodedBitmap.recycle();
            }
            if (outputBitmap != null && !outputBitmap.isRecycled()) {
                outputBitmap.recycle();
            }
            decodedBitmap = null;
            outputBitmap = null;
        }
    }

    @Override
    public void onReset() {
        // While a render thread exists, onReset leaves the bitmaps in place.
        if (renderThread == null) {
            releaseResources();
        }
    }

    @Override
    public long computeFrame(PlayTime time) {
        startRenderThread();
        // No frame is decoded here; the requested time is returned unchanged.
        return time.getTimestamp();
    }

    @Override
    public long computeFrameCached(PlayTime time) {
        startRenderThread();
        return time.getTimestamp();
    }

    @Override
    public void updateFrame(long timestamp, byte[][] data) {
    }

    /**
     * 画布纹理按画面大小创建，绘制时画出输出位图
     */
    @Override
    public RenderTarget createTexture() {
        // The size is clamped to at least 1 by 1, so the texture can still be created before
        // onInit sets the size or after it fails.
        DeferredSurfaceWrapper wrapper = new DeferredSurfaceWrapper(() -> new Point(Math.max(1, textureWidth), Math.max(1, textureHeight)));
        wrapper.setListener(canvas -> {
            synchronized (frameLock) {
                if (outputBitmap != null && !outputBitmap.isRecycled()) {
                    canvas.drawBitmap(outputBitmap, 0, 0, null);
                }
            }
        });
        return wrapper;
    }

    @Override
    public RenderTarget getTexture() {
        return (BaseCanvasTexture) glTexture;
    }

    @Override
    public int getTextureId() {
        RenderTarget texture = getTexture();
        // Returns 0 while no texture has been created.
        return texture == null ? 0 : texture.getTextureId();
    }
}
