package app.altevo;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import androidx.constraintlayout.core.state.OwnerCallback;

import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.io.IOException;

import render.RenderTarget;
import render.SurfaceLayer;

/**
 * Hardware decoder core: MediaExtractor feeds a MediaCodec that renders into the SurfaceTexture
 * of the source's {@link SurfaceLayer}. The {@link DecodeThread} runs the codec; its codec and
 * extractor calls run under codecLock and extractorLock. Times are in milliseconds.
 */
public abstract class PlaybackCore extends GlMediaSource {
    public MediaCodec codec;
    public final Object codecLock = new Object();
    public MediaExtractor extractor;
    public final Object extractorLock = new Object();
    /** Time of the extractor's current sample, -1 before the first one. */
    public long extractorTime = -1L;
    public MediaFormat format;
    public String mimeType;
    /** Time of the frame last rendered to the surface, -1 when none. */
    public long playPosition = -1L;
    public Long pendingFrame;
    /** Key-frame spacing; at or below speed it is not measured yet. */
    public long seekWindow = -1L;
    public boolean seekPending;
    public boolean lastSeekPending;
    public boolean scrubbing;
    public boolean stallDetection = true;
    public DecodeThread decodeThread;
    public boolean decodeStarted;
    /** Its {@code owner} is the FrameSync told the measured seekWindow. */
    public OwnerCallback positionListener;

    public PlaybackCore(int width, int height) {
        textureWidth = width;
        textureHeight = height;
    }

    /**
     * Opens the first video track: format, mime type, length, frame interval, size and rotation.
     */
    public final void openVideoTrack(MediaPath path) throws IOException {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(path.getPath());
        } catch (IOException e) {
            ex.release();
            throw e;
        }
        for (int i = 0; i < ex.getTrackCount(); i++) {
            MediaFormat f = ex.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                ex.selectTrack(i);
                format = f;
                mimeType = mime;
                textureWidth = f.getInteger(MediaFormat.KEY_WIDTH);
                textureHeight = f.getInteger(MediaFormat.KEY_HEIGHT);
                textureDepth = f.containsKey(MediaFormat.KEY_ROTATION) ? f.getInteger(MediaFormat.KEY_ROTATION) : 0;
                sourceTime = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) / 1000L : 0L;
                int frameRate = f.containsKey(MediaFormat.KEY_FRAME_RATE) ? f.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
                speed = 1000.0D / frameRate;
                extractorTime = ex.getSampleTime() / 1000L;
                synchronized (extractorLock) {
                    extractor = ex;
                }
                return;
            }
        }
        ex.release();
        failed = true;
    }

    /**
     * Starts the decoder thread once; it configures the codec as soon as the surface exists.
     */
    public final synchronized void startDecoder() {
        if (decodeStarted) {
            return;
        }
        decodeStarted = true;
        if (!cleared && !failed && extractor != null) {
            decodeThread = new DecodeThread(this);
            decodeThread.start();
        }
    }

    /**
     * Releases the extractor, so the decoder thread leaves its loop and releases the codec and
     * the surface itself. Without a thread nothing else is held.
     */
    public void releaseResources() {
        synchronized (extractorLock) {
            MediaExtractor ex = extractor;
            extractor = null;
            if (ex != null) {
                ex.release();
            }
        }
        DecodeThread thread = decodeThread;
        if (thread != null) {
            thread.running = false;
        }
    }

    /**
     * The decoder thread has released the codec and the surface.
     */
    public synchronized void notifyStopped() {
        decodeThread = null;
        notifyAll();
    }

    @Override
    public void onReset() {
        releaseResources();
    }

    @Override
    public RenderTarget createTexture() {
        return new SurfaceLayer(textureWidth, textureHeight);
    }

    @Override
    public RenderTarget getTexture() {
        return (SurfaceLayer) glTexture;
    }

    @Override
    public int getTextureId() {
        SurfaceLayer layer = (SurfaceLayer) glTexture;
        return layer == null ? -1 : layer.getTextureId();
    }

    /**
     * The codec renders straight into the surface: the newest frame is latched on the GL thread.
     */
    @Override
    public void updateFrame(long timestamp, byte[][] data) {
        SurfaceLayer layer = (SurfaceLayer) glTexture;
        if (layer != null) {
            layer.updateFrame();
        }
    }
}
