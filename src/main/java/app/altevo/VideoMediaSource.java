/*
 * Decodes a video through a VideoGrabber into three YUV plane buffers that its texture reads.
 * onInit opens the grabber and sets the size and timing fields. The first computeFrame call starts
 * one VideoPlaybackThread, which then owns decoding and finally calls releaseGrabber; onReset
 * releases the grabber directly only if playback never started. computeFrameCached flags a
 * backward jump and nudges the thread out of its waits. updateFrame is a separate path that seeks
 * and reads in the caller's thread.
 */
package app.altevo;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import render.RenderTarget;
import render.StateLayer;
import video.texture.StateTextureWrapper;

import mobi.alriro.ffplayerlib.core.VideoGrabber;

public final class VideoMediaSource extends GlMediaSource {
    /**
     * Presentation time of the last decoded frame; -1 means none, and the playback thread marks
     * the source ended when the grabber reports -2.
     */
    public long currentPts = 0L;

    // Seek threshold; values not above the frame duration fall back to 10000.
    public long fadeTime = -1L;

    public VideoGrabber grabber;
    /**
     * Only ever set to true, so playback starts at most once per instance, even when no thread was
     * created.
     */
    public boolean started;
    /**
     * Set when a requested time lies behind cachedTime; needsSeek in the playback thread then
     * seeks whatever the distance.
     */
    public boolean paused;
    /**
     * Y, U and V planes shared with the playback thread; null until allocateBuffers succeeds.
     */
    public byte[][] frameBuffers;
    public VideoPlaybackThread playbackThread;

    public final void allocateBuffers() {
        byte[][] buffers = new byte[3][];
        if (grabber != null) {
            // YUV planes sized on the line stride: Y is width * height,
            // U and V a quarter of that each.
            try {
                int frameWidth = grabber.getLineSizeWidth();
                int imageHeight = grabber.getImageHeight();
                // A 1088-byte stride and 1080 rows give Y 1,175,040 bytes and U and V 293,760
                // each. A size of zero or less leaves frameBuffers as it was.
                int yuvFrameSize = frameWidth * imageHeight;
                if (yuvFrameSize > 0) {
                    buffers[0] = new byte[yuvFrameSize];
                    float uvVSize = (float) yuvFrameSize / 4.0F;
                    buffers[1] = new byte[Math.round(uvVSize)];
                    buffers[2] = new byte[Math.round(uvVSize)];
                    frameBuffers = buffers;
                }
            } catch (Exception e) {
                e.printStackTrace();
                frameBuffers = null;
            }
        }
    }

    public final void releaseGrabber() {
        // The fields are cleared before the old grabber stops, so the thread's canPlay check fails
        // and decodeFrame finds no grabber.
        currentPts = -1L;
        VideoGrabber oldGrabber = grabber;
        frameBuffers = null;
        grabber = null;
        StateLayer layer = (StateLayer) glTexture;
        if (layer != null) {
            layer.setTimestamp(-1L);
        }
        if (oldGrabber != null) {
            oldGrabber.stop();
            oldGrabber.release();
        }
    }

    /**
     * Synchronized so that concurrent computeFrame calls start at most one thread.
     */
    public final synchronized void startPlayback() {
        if (started) {
            return;
        }
        started = true;

        if (!cleared && !failed && playbackThread == null) {
            VideoPlaybackThread newThread = new VideoPlaybackThread(this);
            playbackThread = newThread;
            newThread.start();
        }
    }

    @Override
    public final void onInit(MediaPath mediaPath) {
        if (grabber != null) {
            grabber.stop();
            grabber.release();
            grabber = null;
        }

        VideoGrabber grabber = new VideoGrabber(mediaPath.getPath());
        grabber.start();

        double frameRate = grabber.getFrameRate();
        duration = (float) frameRate;
        // duration holds the frame rate itself and speed the frame length in milliseconds: 25 fps
        // gives 40.
        speed = 1000.0D / frameRate;
        int imageWidth = grabber.getImageWidth();
        int imageHeight = grabber.getImageHeight();
        startTime = grabber.getLengthInFrames();
        sourceTime = grabber.getLengthInTime() / 1000;

        textureWidth = imageWidth;
        textureHeight = imageHeight;
        textureDepth = grabber.getVideoRotate();

        if (textureDepth != 0) {
        }

        this.currentPts = -1L;
        tolerance = -1L;
        // The field is set only after the new grabber has started and its properties are read.
        this.grabber = grabber;
    }

    @Override
    public final void onReset() {
        // Once the playback thread has been started it releases the grabber itself.
        if (!started) {
            releaseGrabber();
        }
    }

    @Override
    public final long computeFrame(PlayTime playTime) {
        startPlayback();
        return playTime.getTimestamp();
    }

    @Override
    public final long computeFrameCached(PlayTime playTime) {
        startPlayback();
        // A request behind the cached time, such as 2000 while cachedTime is 5000, sets paused so
        // the thread seeks.
        paused = cachedTime > playTime.getTimestamp();
        VideoPlaybackThread thread = playbackThread;
        if (thread != null) {
            if (thread.running) {
                // Clearing running ends the thread's idle wait, and frameSkipRequested breaks its
                // frame wait, so the thread checks the playhead again.
                thread.running = false;
            }
            thread.frameSkipRequested = true;
        }
        return playTime.getTimestamp();
    }

    @Override
    public final RenderTarget createTexture() {
        int yuvFrameWidth = textureWidth;
        VideoGrabber grab = grabber;
        if (grab != null) {
            // The texture width uses the decoder's line stride, which can exceed the image width,
            // so the padded planes fit.
            yuvFrameWidth = grab.getLineSizeWidth();
        }

        StateTextureWrapper textureWrapper = new StateTextureWrapper(yuvFrameWidth, textureWidth, textureHeight);
        textureWrapper.frameReader = new androidx.constraintlayout.core.state.OwnerCallback(this, 6);
        return textureWrapper;
    }

    @Override
    public final RenderTarget getTexture() {
        return (StateLayer) glTexture;
    }

    @Override
    public final int getTextureId() {
        VideoGrabber grab = grabber;
        if (grab != null) {
            return grab.getLineSizeWidth();
        }
        return textureWidth;
    }

    /**
     * Seeks the grabber to the given time and reads that frame into the
     * given YUV planes.
     *
     * @param timestamp Target timestamp on the source time-base.
     * @param buffer    2D byte buffer of YUV planes.
     */
    @Override
    public final void updateFrame(long timestamp, byte[][] buffer) {
        VideoGrabber videoGrabber = grabber;
        // Nothing is read without a grabber or when any plane is missing.
        if (videoGrabber == null || buffer[0] == null || buffer[1] == null || buffer[2] == null) {
            return;
        }
        videoGrabber.setTimestamp(timestamp);
        videoGrabber.readFrameYUV(buffer);
    }
}
