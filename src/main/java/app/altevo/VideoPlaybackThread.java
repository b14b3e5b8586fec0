package app.altevo;

import biz.renvania.ffplayerlibx.player.AudioWriteCallback;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import render.StateLayer;

import mobi.alriro.ffplayerlib.core.VideoGrabber;

/**
 * Background decode loop for a {@link VideoMediaSource}, started by
 * {@link VideoMediaSource#startPlayback()}.
 */
public final class VideoPlaybackThread extends Thread {

    public final VideoMediaSource source;
    public final boolean enabled;
    public long lastSeekTime;
    public volatile boolean running;
    public volatile boolean seeking;
    public volatile boolean frameSkipRequested;

    /**
     * enabled is final and always true, so canPlay depends on cleared and the grabber.
     */
    public VideoPlaybackThread(VideoMediaSource owner) {
        super();
        this.source = owner;
        this.enabled = true;
        this.lastSeekTime = -1;
    }

    /**
     * Reads the next frame into the source's YUV buffers when all three
     * planes are allocated.
     */
    public final void decodeFrame() {
        VideoGrabber grabber = source.grabber;
        if (grabber != null) {
            byte[][] targetFrameBuffers = source.frameBuffers;
            if (targetFrameBuffers != null) {
                // A missing plane, from failed allocation or release, silently skips the read.
                if (targetFrameBuffers[0] != null
                        && targetFrameBuffers[1] != null && targetFrameBuffers[2] != null) {
                    grabber.readFrameYUV(targetFrameBuffers);
                }
            }
        }
    }

    /**
     * Helper -- check that thread should continue running.
     *
     * @return true if this thread should continue running.
     */
    public final boolean canPlay() {
        if (this.enabled) {
            if (!source.cleared) {
                if (source.grabber != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the current timestamp of the source's timeline.
     */
    public final long getTimestamp() {
        return source.timeline.getTimestamp();
    }

    /**
     * Pushes the decoded frame's PTS to the texture and, unless the
     * timeline is preloading, notifies the player.
     */
    public final void syncClock() {
        ((StateLayer) source.glTexture).setTimestamp(source.currentPts);
        if (!source.timeline.isVideoPreload()) {
            AudioWriteCallback audioCb = source.player;
            if (audioCb != null) {
                MaterialPlayer.requestRefresh((MaterialPlayer) audioCb.audioReadThread);
            }
        }
        getTimestamp();
    }

    /**
     * Determine if a seek is needed.
     *
     * <p>Decision tree:
     * <ol>
     *   <li>Duplicate target -- skip.</li>
     *   <li>Requested time before the last cached time -- always seek.</li>
     *   <li>Diff > threshold -- seek.</li>
     * </ol>
     *
     * @param targetTimestamp Target timestamp on the source time-base.
     */
    public final boolean needsSeek(long targetTimestamp) {
        // A repeated target never re-seeks, even if decoding has moved on since.
        if (lastSeekTime == targetTimestamp) {
            return false;
        }
        // paused is set when the requested time is behind cachedTime, so a backward jump always
        // seeks.
        if (source.paused) {
            return true;
        }
        // A threshold not above the frame duration falls back to 10000.
        long threshold = source.fadeTime;
        if (threshold <= source.speed) {
            threshold = 10000L;
        }
        return Math.abs(source.currentPts - targetTimestamp) > threshold;
    }

    @Override
    public final void run() {
        // decodeFrame reads nothing until all three planes exist, so allocation comes first.
        if (source.frameBuffers == null) {
            source.allocateBuffers();
        }
        VideoGrabber grabber = source.grabber;
        if (grabber != null) {
            // Decode one frame at the current playhead before looping.
            grabber.setTimestamp(getTimestamp());
            decodeFrame();
            source.currentPts = source.grabber.getPlayPTS();
            syncClock();
        }

        while (canPlay()) {
            if (source.frameBuffers == null) {
                source.allocateBuffers();
            }

            long targetTimestamp = getTimestamp();

            // Seek the decoder when the playhead moved away from the decoded frame.
            if (needsSeek(targetTimestamp) && canPlay()) {
                // Recording the target makes needsSeek skip it next pass. Clearing paused stops a
                // backward seek from repeating every loop.
                lastSeekTime = targetTimestamp;
                source.grabber.setTimestamp(targetTimestamp);
                seeking = true;
                frameSkipRequested = false;
                source.paused = false;
            }
            if (!canPlay()) {
                break;
            }

            source.currentPts = source.grabber.getPlayPTS();

            // A PTS of -2 sets ended, but the loop keeps running while canPlay holds.
            if (source.currentPts == -2L) {
                source.ended = true;
            }

            // Holds in 30 ms steps while running is set. computeFrameCached clears running to
            // release this wait.
            while (this.running) {
                if (!canPlay()) break;
                if (source.currentPts <= 0L) break;
                if (source.timeline.isExport()) break;
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!canPlay()) {
                break;
            }

            syncClock();

            if (!canPlay()) {
                break;
            }

            // Seeking ends once the decoded frame is within two frame durations of the playhead.
            if (this.seeking) {
                // For example, at 30 fps speed is about 33.3, so seeking ends within 66.7 of the
                // playhead.
                this.seeking = Math.abs(source.currentPts - getTimestamp()) > 2 * source.speed;
            }

            if (this.seeking) {
                // While catching up after a seek, frames are decoded back to back without waiting.
                decodeFrame();
            } else {
                // Wait while the decoded frame is ahead of the playhead and
                // still matches the texture's timestamp.
                while (true) {
                    if (!canPlay()) break;
                    long currentTime = getTimestamp();
                    long currentPts = source.currentPts;
                    // A frame counts as due within half a frame ahead, about 16.7 at 30 fps.
                    if (currentPts <= currentTime + 0.5 * source.speed) break;
                    if (currentPts >= 0L && currentPts != ((StateLayer) source.glTexture).getTimestamp()) {
                        break;
                    }
                    getTimestamp();
                    try {
                        Thread.sleep(2L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // computeFrameCached sets this flag to cut the wait short.
                    if (this.frameSkipRequested) {
                        this.frameSkipRequested = false;
                        break;
                    }
                    if (needsSeek(currentTime)) break;
                }
                if (!canPlay()) {
                    break;
                }

                decodeFrame();
            }
        }

        // This thread owns grabber cleanup once started, because onReset skips releaseGrabber
        // after start. The grabber is released before the texture.
        this.running = false;
        source.releaseGrabber();
        source.currentPts = -1L;
        source.cachedTime = -1L;
        source.releaseTexture();
        source.ended = true;
    }
}
