/*
 * Drives frame updates for one media source on its own thread: mode 0 serves a GifMedia, any other
 * mode a VideoMedia. Each pass maps the timeline timestamp to a frame index by dividing by speed
 * (ms per frame) and wrapping at the frame count. A frame is decoded only when that index changed,
 * published under the media's frameLock, and the GL texture stamped with the timestamp, then the
 * thread sleeps one frame interval. The loop runs while canRun holds and no exception occurs, then
 * calls release.
 */
package app.altevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;

import render.BaseCanvasTexture;

/**
 * 渲染线程，支持 VideoMedia（mode=1）和 GifMedia（mode=0）。
 */
public final class RenderThread extends Thread {
    /**
     * VideoMedia loop. Missing or recycled ARGB_8888 buffers are recreated once the texture size
     * is known. The frame index is the truncated time/speed modulo startTime: time 1030, speed 40
     * and 50 frames give 25. The decoded frame is drawn onto a cleared outputBitmap so transparent
     * pixels do not keep the previous frame.
     */
    private void renderLoop() {
        super.run();
        while (canRun()) {
            try {
                // 初始化输出帧缓冲
                VideoMedia med = (VideoMedia) media;
                if (med.outputBitmap == null || med.outputBitmap.isRecycled()) {
                    if (med.textureWidth > 0 && med.textureHeight > 0) {
                        try {
                            med.outputBitmap = Bitmap.createBitmap(
                                    med.textureWidth, med.textureHeight, Bitmap.Config.ARGB_8888);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (med.decodedBitmap == null || med.decodedBitmap.isRecycled()) {
                    if (med.textureWidth > 0 && med.textureHeight > 0) {
                        try {
                            med.decodedBitmap = Bitmap.createBitmap(
                                    med.textureWidth, med.textureHeight, Bitmap.Config.ARGB_8888);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 计算当前帧索引
                double time = media.timeline.getTimestamp();
                int frameIdx = (int) (long) (time / media.speed) % (int) media.startTime;
                if (frameIdx != med.currentFrame) {
                    med.currentFrame = frameIdx;
                    if (med.decodedBitmap != null && !med.decodedBitmap.isRecycled()) {
                        med.frameProvider.getFrame(med.decodedBitmap, med.currentFrame);
                    }

                    // 将解码帧合成到输出帧
                    synchronized (med.frameLock) {
                        Canvas cvs = new Canvas(med.outputBitmap);
                        cvs.drawColor(0, PorterDuff.Mode.CLEAR);
                        cvs.drawBitmap(med.decodedBitmap, 0, 0, null);
                    }

                    BaseCanvasTexture tex = (BaseCanvasTexture) media.glTexture;
                    tex.setTimestamp(media.timeline.getTimestamp());
                }

                waitFrameInterval();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // 循环结束后释放资源
        release();
    }

    public final GlMediaSource media;
    public final boolean running;

    public int mode;

    public RenderThread(VideoMedia videoMedia) {
        this(videoMedia, 1);
    }

    public RenderThread(GifMedia gifMedia) {
        this(gifMedia, 0);
    }

    public RenderThread(GlMediaSource media, int mode){
        this.mode = mode;
        this.media = media;
        this.running = true;
    }

    /**
     * Keeps running until the media has ended or been cleared or has lost its decoder or frame
     * provider.
     */
    public final boolean canRun() {
        switch (mode){
            case 0:
                return running && !((GifMedia)media).ended && !((GifMedia)media).cleared && ((GifMedia)media).gifDecoder != null;
            default:
                return running && !((VideoMedia)media).ended && !((VideoMedia)media).cleared && ((VideoMedia)media).frameProvider != null;
        }
    }

    public final void release() {
        switch (mode){
            case 0:
                ((GifMedia)media).releaseResources();
                ((GifMedia)media).ended = true;
                break;
            default:
                ((VideoMedia)media).releaseResources();
        }
    }

    /**
     * Sleeps one frame interval in ms, truncated and never below 10 ms: speed 41.7 sleeps 41,
     * speed 6.5 sleeps 10.
     */
    public final void waitFrameInterval() {
        switch (mode){
            case 0:
                try {
                    sleep(((GifMedia)media).speed >= 10 ? (long) ((GifMedia)media).speed : 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    sleep(((VideoMedia)media).speed >= 10 ? (long) ((VideoMedia)media).speed : 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public final void run() {
        switch (mode){
            case 0:
                super.run();
                while (canRun()) {
                    try {
                        double mediaTime = ((GifMedia)media).timeline.getTimestamp();
                        // The index wraps at startTime + 1: time 1030, speed 40 and startTime 50
                        // give 25 % 51 = 25.
                        int targetFrame = (int) (long) (mediaTime / ((GifMedia)media).speed) %
                                (int) (((GifMedia)media).startTime + 1L);
                        if (targetFrame != ((GifMedia)media).lastFrameIndex) {
                            ((GifMedia)media).lastFrameIndex = targetFrame;
                            Bitmap newBitmap = ((GifMedia)media).gifDecoder.getFrameBitmap(((GifMedia)media).lastFrameIndex);
                            // The new bitmap is published under frameLock first and the old one
                            // recycled afterwards.
                            Bitmap toRecycle = ((GifMedia)media).frameBitmap;

                            synchronized (((GifMedia)media).frameLock) {
                                ((GifMedia)media).frameBitmap = newBitmap;
                            }

                            if (toRecycle != null && !toRecycle.isRecycled()) {
                                toRecycle.recycle();
                            }

                            BaseCanvasTexture tex = (BaseCanvasTexture) ((GifMedia)media).glTexture;
                            tex.setTimestamp(((GifMedia)media).timeline.getTimestamp());
                        }
                        waitFrameInterval();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                release();
                break;
            default:
                renderLoop();
        }
    }
}
