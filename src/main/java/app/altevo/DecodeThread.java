/*
 * Runs one video decode loop for a PlaybackCore on its own thread. It first waits until a
 * MediaCodec can be bound to the player's surface texture. It may then scan the stream once to
 * measure the gap between key frames. After that it repeatedly seeks when the timeline jumps,
 * feeds extractor samples into the codec, renders decoded output to the surface and paces the next
 * sample against the timeline playhead. Codec and extractor calls go through the player's
 * codecLock and extractorLock, no synchronized block here is nested inside another, and
 * isPlaybackActive is rechecked inside each block because another thread may clear the codec or
 * extractor.
 */
package app.altevo;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Build;
import android.view.Surface;

import androidx.constraintlayout.core.state.OwnerCallback;

import biz.renvania.ffplayerlibx.player.AudioWriteCallback;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import render.SurfaceLayer;

import sync.FrameSync;

public final class DecodeThread extends Thread {
    public final PlaybackCore player;
    /**
     * Reused across dequeueOutputBuffer calls instead of allocating one per frame.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Presentation times in ms of key-frame samples seen while feeding, boxed as Long so
     * contains(playPosition) matches by value; cleared once it holds more than 50, so it never
     * exceeds 51 entries.
     */
    public final ArrayList syncFrames = new ArrayList();
    /**
     * Volatile so a write from another thread is seen by the loop; isPlaybackActive returns false
     * once it is cleared.
     */
    public volatile boolean running = true;
    /**
     * True from a seek until a decoded frame's time equals lastSampleTime; while set, jump
     * clamping and playhead pacing are skipped.
     */
    public boolean seeking;
    /**
     * Timeline position of the last seek; starting at -1 keeps the first comparison in
     * isSeekNeeded from matching a real position.
     */
    public long seekTarget = -1;
    /**
     * Clamped playhead from the previous loop pass; an unchanged value means the playhead is not
     * moving.
     */
    public long lastPlayhead;
    /**
     * Time in ms of the sample the extractor landed on after the last seek, the sync sample at or
     * before the target.
     */
    public long lastSampleTime;
    /**
     * Playhead recorded in the pacing wait; during scrubbing seeks the landing frame is refreshed
     * only if the playhead has moved since.
     */
    public long lastTimestamp;
    /**
     * Output frames produced since the last seek, compared with maxInputIndex + 2.
     */
    public int framesSinceSeek;
    /**
     * Consecutive flushes after no input buffer was available; reset to 0 by each queued sample.
     */
    public int flushCount;
    /**
     * Input buffer count, or 20 when the codec reports none; raised whenever a higher input index
     * appears, and used as the limit for flushCount and framesSinceSeek.
     */
    public int maxInputIndex = -1;
    /**
     * Wall-clock start of the current pass, for stall detection.
     */
    public long frameStartMillis;
    /**
     * When set, isSeekNeeded returns true and seekIfNeeded resets and reconfigures the codec
     * before the next sample.
     */
    public boolean resetNeeded = false;
    /**
     * When set, the pacing wait exits once and clears it.
     */
    public boolean skipPending;
    /**
     * Consecutive passes slower than one frame but under 2000 ms; more than 20 release the player.
     */
    public int slowFrameCount;
    /**
     * playPosition before the latest output, used to clamp large jumps.
     */
    public long lastPosition;

    public DecodeThread(PlaybackCore pb) {
        this.player = pb;
    }

    /**
     * Sleeps 2 ms; an interrupt is printed and swallowed, so it never ends a loop.
     */
    public static void sleepBriefly() {
        try {
            sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the current sample's time in ms when flag bit 1, the sync flag, is set. The main
     * loop calls it after feedInput queued the sample and before advanceSample, so it tags the
     * sample just sent to the codec.
     */
    public final void collectSyncFrames() {
        synchronized (this.player.extractorLock) {
            if (isPlaybackActive()) {

                try {
                    if ((this.player.extractor.getSampleFlags() & 1) != 0) {
                        if (this.syncFrames.size() > 50) {
                            this.syncFrames.clear();
                        }
                        long sampleTime = player.extractor.getSampleTime() / 1000;
                        this.syncFrames.add(sampleTime);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Moves the extractor to the next sample and mirrors its time in ms into extractorTime; when
     * advance returns false the player is marked ended, and nothing advances while ended stays
     * set.
     */
    public final void advanceSample() {
        try {

            synchronized (this.player.extractorLock) {
                if (isPlaybackActive() && !this.player.ended) {

                    if (this.player.extractor.advance()) {
                        this.player.extractorTime = this.player.extractor.getSampleTime() / 1000L;
                    } else {
                        this.player.ended = true;
                    }

                    this.player.getClass();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates, configures and starts a decoder for the player's mime type and format, rendering
     * into a Surface wrapped around the layer's SurfaceTexture. It does nothing while a codec
     * exists or while the layer has no texture id (-1) or is released, so run can call it
     * repeatedly until the surface is ready.
     */
    public final void configureDecoder() {
        synchronized (this.player.codecLock) {
            if (this.player.codec == null) {
                SurfaceLayer surface = (SurfaceLayer) this.player.glTexture;

                if (surface.getTextureId() != -1 && !surface.released && !surface.isReleased()) {
                    try {
                        SurfaceTexture texture = surface.getSurfaceTexture();
                        if (texture == null) return;
                        // SurfaceTexture.isReleased exists only from API 26, hence the version
                        // guard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O&&texture.isReleased()) return;

                        this.player.getClass();
                        this.player.codec = MediaCodec.createDecoderByType(this.player.mimeType);
                        this.player.codec.configure(this.player.format, new Surface(texture), null, 0);
                        this.player.codec.start();

                        // A fresh codec starts with no stream position: ended is cleared and both
                        // position fields go to -1 until the first frame arrives.
                        this.player.ended = false;
                        surface.onDecoderStarted();
                        this.player.tolerance = 100L;
                        this.player.playPosition = -1L;
                        this.player.extractorTime = -1L;
                        try {
                            ByteBuffer[] inputBuffers = this.player.codec.getInputBuffers();

                            if (inputBuffers != null) {
                                maxInputIndex = inputBuffers.length;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Falls back to 20 when getInputBuffers failed or returned an empty array,
                        // so the flush and seek limits stay positive.
                        if (maxInputIndex <= 0) maxInputIndex = 20;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A setup failure is handed to releaseResources instead of being thrown
                        // out of the thread.
                        this.player.releaseResources();
                    }

                }
            }
        }
    }

    /**
     * Gate checked before and inside every locked block: the loop stops and each step backs out
     * once the thread is stopped, the player has failed or been cleared, or the codec or extractor
     * is gone.
     */
    public final boolean isPlaybackActive() {
        return this.running && !this.player.failed && !this.player.cleared && this.player.codec != null && this.player.extractor != null;
    }

    /**
     * Repositions the extractor when isSeekNeeded says the playhead is out of reach. The ms target
     * becomes µs and the extractor lands on the previous sync sample: target 2500 ms with key
     * frames at 2000 and 4000 lands at 2000, which becomes lastSampleTime, and seeking stays true
     * until the codec outputs that frame. The codec itself is reset only when resetNeeded is set.
     */
    public final void seekIfNeeded() {
        long target = this.currentPosition();
        if (this.isSeekNeeded(target)) {
            long seekUs = target * 1000L;
            synchronized (this.player.extractorLock) {
                if (!this.isPlaybackActive()) return;
                try {
                    player.extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.resetNeeded) {
                synchronized (this.player.codecLock) {
                    if (!this.isPlaybackActive()) return;
                    try {
                        // reset returns the codec to its unconfigured state, so it must be
                        // configured and started again; that happens only when a surface texture
                        // exists, and resetNeeded is cleared only if no call threw.
                        this.player.codec.reset();
                        SurfaceTexture texture = ((SurfaceLayer) this.player.glTexture).getSurfaceTexture();
                        if (texture != null) {
                            this.player.codec.configure(this.player.format, new Surface(texture), null, 0);
                            this.player.codec.start();
                        }
                        this.resetNeeded = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (this.player.extractorLock) {
                if (!this.isPlaybackActive()) return;
                try {
                    this.lastSampleTime = this.player.extractor.getSampleTime() / 1000L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.seekTarget = target;
            this.seeking = true;
            // The pending flag moves into lastSeekPending, which later decides whether a long seek
            // may force a codec reset.
            this.player.lastSeekPending = this.player.seekPending;
            this.player.seekPending = false;
            this.framesSinceSeek = 0;

            this.player.getClass();
        }
    }

    /**
     * Tears the decoder down at loop end. Positions go to -1 and ended to true before the lock;
     * the codec field is nulled first so isPlaybackActive fails, then stop and release are tried
     * separately so a failing stop still releases.
     */
    public final void releaseDecoder() {
        this.player.pendingFrame = null;
        this.player.playPosition = -1L;
        this.player.extractorTime = -1L;
        this.player.cachedTime = -1L;
        this.player.ended = true;
        synchronized (this.player.codecLock) {
            MediaCodec codec = this.player.codec;
            this.player.codec = null;
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    codec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.player.getClass();
            }
        }
        ((SurfaceLayer) this.player.glTexture).release();
        this.player.notifyStopped();
    }

    /**
     * Timeline timestamp clamped to 0..sourceTime, e.g. -40 becomes 0 and 10350 becomes 10000 for
     * a 10000 ms source.
     */
    public final long currentPosition() {
        long position = this.player.timeline.getTimestamp();
        if (position < 0) position = 0;
        if (position > this.player.sourceTime) position = this.player.sourceTime;
        return position;
    }

    /**
     * Publishes playPosition to the surface layer and, unless the timeline is in video preload,
     * asks the audio read thread for a refresh.
     */
    public final void refreshFrame() {
        ((SurfaceLayer) this.player.glTexture).setPosition(this.player.playPosition);
        if (this.player.timeline.isVideoPreload()) return;
        if (this.player.player != null) {
            MaterialPlayer.requestRefresh((MaterialPlayer) this.player.player.audioReadThread);
        }
    }

    /**
     * Because && binds tighter than ||, resetNeeded or seekPending alone force a seek; otherwise
     * the target must differ from the last seek and lie farther from extractorTime than the seek
     * window, which is 10000 ms while seekWindow is not above one frame. With seekWindow 2000 and
     * extractorTime 5000, target 7500 seeks (2500 > 2000) while 6800 just decodes forward.
     */
    public final boolean isSeekNeeded(long target) {
        boolean only = this.resetNeeded || this.player.seekPending || this.seekTarget != target && Math.abs(this.player.extractorTime - target) > (this.player.seekWindow <= this.player.speed ? 10000L : this.player.seekWindow);
        return only;
    }

    /**
     * Waits up to 60 ms for output. Returns -3 when playback is inactive, -2 when nothing was
     * rendered (timeout, negative status index, empty buffer, or an exception, which also releases
     * the player), else the frame's presentation time in ms. Passing true to releaseOutputBuffer
     * renders the frame onto the surface.
     */
    public final long dequeueOutput() {
        if (!this.isPlaybackActive()) return -3L;

        long result = -2L;

        int index;
        try {
            synchronized (this.player.codecLock) {
                if (!this.isPlaybackActive()) return -2L;
                index = this.player.codec.dequeueOutputBuffer(this.bufferInfo, 60000L);
            }

            if (index >= 0) {
                synchronized (this.player.codecLock) {
                    if (!this.isPlaybackActive()) return -3L;

                    boolean render = this.bufferInfo.size > 0;
                    this.player.codec.releaseOutputBuffer(index, render);
                    if (render) result = this.bufferInfo.presentationTimeUs / 1000L;
                    this.player.getClass();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.player.releaseResources();
        }

        return result;
    }

    /**
     * Moves one extractor sample into a codec input buffer and returns true only when it was
     * queued; the extractor is not advanced here. Each codec or extractor call runs in its own
     * locked block.
     */
    public final boolean feedInput() {
        boolean queued = false;

        try {
            int inputIndex;
            synchronized (this.player.codecLock) {
                if (!this.isPlaybackActive()) return false;

                try {
                    inputIndex = this.player.codec.dequeueInputBuffer(60000L);
                } catch (Exception e) {
                    e.printStackTrace();
                    player.releaseResources();
                    return false;
                }
            }

            // A higher index than the reported buffer count raises the limit used below and in
            // seeking.
            if (inputIndex > maxInputIndex) {
                maxInputIndex = inputIndex;
            }

            // No free input buffer within 60 ms: the codec is flushed and the thread pauses 10 ms.
            // With maxInputIndex 20 the first 21 consecutive misses flush (flushCount 0..20) and
            // the 22nd sees 21 > 20 and releases the player.
            if (inputIndex < 0) {
                this.player.getClass();

                synchronized (this.player.codecLock) {
                    if (!this.isPlaybackActive()) {
                        return false;
                    } else if (this.flushCount > this.maxInputIndex) {
                        this.player.releaseResources();
                        return false;
                    } else {
                        this.player.codec.flush();
                        ++this.flushCount;
                        sleep(10);
                        return false;
                    }
                }
            } else {
                ByteBuffer inputBuffer;
                synchronized (this.player.codecLock) {
                    if (!this.isPlaybackActive()) return false;

                    try {
                        inputBuffer = this.player.codec.getInputBuffer(inputIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.player.releaseResources();
                        return false;
                    }
                }
                long pts;
                int size;
                int flags;
                synchronized (this.player.extractorLock) {
                    if (!this.isPlaybackActive()) return false;

                    try {
                        size = this.player.extractor.readSampleData(inputBuffer, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.player.releaseResources();
                        return false;
                    }

                    pts = this.player.extractor.getSampleTime();
                    flags = this.player.extractor.getSampleFlags();
                }

                // A non-positive size, as readSampleData gives at end of stream, queues nothing;
                // the main loop then sleeps and tries again.
                if (size <= 0) {
                    this.player.getClass();
                    return false;
                } else {
                    synchronized (this.player.codecLock) {
                        if (!this.isPlaybackActive()) {
                            return false;
                        }
                        try {
                            // The sample time in µs and the extractor's sample flags are passed on
                            // unchanged.
                            this.player.codec.queueInputBuffer(inputIndex, 0, size, pts, flags);
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.player.releaseResources();
                            return false;
                        }
                    }
                    this.player.getClass();
                    // A queued sample ends the run of flushes.
                    this.flushCount = 0;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlaybackCore player = this.player;
            // Anything escaping the inner handlers, such as an interrupted sleep or a failed
            // flush, resets and reconfigures the codec unless it is a CodecException marked
            // transient; if that recovery throws, the player is released.
            if (!(e instanceof MediaCodec.CodecException) || !((MediaCodec.CodecException) e).isTransient()) {
                try {

                    player.codec.reset();
                    SurfaceTexture texture = ((SurfaceLayer) player.glTexture).getSurfaceTexture();

                    if (texture != null) {
                        player.codec.configure(player.format, new Surface(texture), null, 0);
                        player.codec.start();
                    }
                } catch (Exception e1) {
                    e.printStackTrace();
                    player.releaseResources();
                }
            }

            return queued;
        }

    }

    @Override
    public final void run() {
        PlaybackCore player;
        // Retries configureDecoder every 2 ms, asking the audio read thread to refresh while no
        // codec exists, until a codec is up or the player failed, was cleared or has no extractor.
        do {
            player = this.player;
            if (player.codec != null || player.failed || player.cleared || player.extractor == null) break;
            this.configureDecoder();
            AudioWriteCallback track = player.player;
            if (player.codec == null && track != null) {
                MaterialPlayer.requestRefresh((MaterialPlayer) track.audioReadThread);
            }
            sleepBriefly();

        } while (true);

        // A seekWindow below one frame means the key-frame spacing is unmeasured, so the stream is
        // scanned from 0 once and rewound afterwards.
        if (player.seekWindow < player.speed) {
            long seekWindow = -1;
            boolean scanning;
            synchronized (player.extractorLock) {
                scanning = isPlaybackActive();
                if (scanning) {
                    try {
                        player.extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (scanning) {
                // prevSyncTime starts at 0, so the first key frame gives gap 0 and the second the
                // real spacing: key frames at 0 and 2000 ms yield maxGap 2000, after which the
                // scan stops.
                long prevSyncTime = 0;
                long maxGap = -1;
                int keyFrameCount = 0;
                // 测量前两个关键帧之间的间隔；中途停止播放时结果作废
                boolean aborted = false;

                while (isPlaybackActive()) {
                    if (!isPlaybackActive()) {
                        aborted = true;
                        break;
                    }

                    long sampleTime = 0;
                    try {
                        sampleTime = player.extractor.getSampleTime() / 1000L;
                        if (!isPlaybackActive()) {
                            aborted = true;
                            break;
                        }
                        int flags = player.extractor.getSampleFlags();
                        if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                            long gap = sampleTime - prevSyncTime;
                            if (maxGap < gap) maxGap = gap;
                            if (++keyFrameCount >= 2) break;
                            prevSyncTime = sampleTime;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The scan also stops within two frames of the end, e.g. past 2933.4 ms with
                    // sourceTime 3000 and speed 33.3.
                    if (sampleTime > player.sourceTime - player.speed * 2D) {
                        break;
                    }
                    if (!isPlaybackActive()) {
                        aborted = true;
                        break;
                    }
                    advanceSample();
                }

                // Only a completed scan rewinds the extractor and keeps its result; an aborted one
                // leaves seekWindow at -1.
                if (!aborted) {
                    synchronized (player.extractorLock) {
                        if (isPlaybackActive()) {
                            try {
                                player.extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            seekWindow = maxGap;
                        }
                    }
                }
            }

            player.seekWindow = seekWindow;
            // An unmeasured or too small window falls back to the whole source when under 5000 ms,
            // else 1000 ms: an aborted scan gives 3000 on a 3000 ms clip and 1000 on a 60000 ms
            // clip.
            if (player.seekWindow <= player.speed) {
                player.seekWindow = player.sourceTime < 5000L ? player.sourceTime : 1000L;
            }

            // The result also becomes the waitTime of the FrameSync that owns the position
            // listener.
            OwnerCallback positionListener = player.positionListener;
            if (positionListener != null) {
                ((FrameSync) positionListener.owner).waitTime = player.seekWindow;
            }
        }

        // Each pass seeks if needed, queues one sample, takes one output frame, decides whether to
        // show it, then waits for the playhead before advancing the extractor.
        while (this.isPlaybackActive()) {
            this.seekIfNeeded();
            if (!this.isPlaybackActive()) break;

            // While ended is set nothing is fed; the loop only sleeps and checks for seeks.
            if (this.player.ended) {
                sleepBriefly();
                continue;
            }

            this.frameStartMillis = System.currentTimeMillis();

            if (this.feedInput()) {
                if (!this.isPlaybackActive()) break;

                this.collectSyncFrames();
                if (!this.isPlaybackActive()) break;

                long presentationTime = this.dequeueOutput();

                // The sample was queued but no frame came out, so the extractor moves on to the
                // next sample anyway.
                if (presentationTime == -2L) {
                    this.advanceSample();
                    sleepBriefly();
                    continue;
                }

                // Playback went inactive during dequeue; the loop condition decides whether to
                // exit.
                if (presentationTime == -3L) {
                    sleepBriefly();
                    continue;
                }

                this.lastPosition = this.player.playPosition;
                this.player.playPosition = presentationTime;

                // Outside a seek, a jump larger than five frames becomes a one-frame step: with
                // speed 40, lastPosition 1000 and output 1400, delta 400 > 200 gives playPosition
                // 1040.
                if (!this.seeking) {
                    double delta = Math.abs(presentationTime - this.lastPosition);
                    if (delta > 5.0 * this.player.speed) {
                        this.player.playPosition = (long) (this.lastPosition + this.player.speed);
                    }
                }

                long elapsed = System.currentTimeMillis() - this.frameStartMillis;

                // Stall detection, skipped during export: a pass slower than one frame but under
                // 2000 ms counts as slow, more than 20 in a row release the player, and any other
                // pass resets the count.
                if (this.player.stallDetection && !this.player.timeline.isExport()) {
                    if (this.player.speed < elapsed && elapsed < 2000L) {
                        ++this.slowFrameCount;
                        if (this.slowFrameCount > 20) {
                            this.player.releaseResources();
                        }
                    } else {
                        this.slowFrameCount = 0;
                    }
                }
                if (!this.isPlaybackActive()) break;

                // Export shows every frame; scrubbing and a still playhead show a frame only
                // within half a frame of the playhead; a moving playhead shows it when not seeking
                // and less than one frame ahead.
                if (this.player.timeline.isExport()) {
                    this.refreshFrame();
                } else if (this.player.scrubbing) {
                    if (Math.abs(this.currentPosition() - this.player.playPosition) < this.player.speed / 2.0D) {
                        this.refreshFrame();
                    }
                } else if (this.lastPlayhead == this.currentPosition()) {
                    if (Math.abs(this.currentPosition() - this.player.playPosition) < this.player.speed / 2.0D) {
                        this.refreshFrame();
                    }
                } else if (!this.seeking && this.player.playPosition < this.currentPosition() + this.player.speed) {
                    this.refreshFrame();
                }

                this.lastPlayhead = this.currentPosition();
                if (!this.isPlaybackActive()) break;

                // During a seek outside export, scrubbing shows the landing sync frame only if the
                // playhead moved since the last wait, and normal play shows any frame whose time
                // is a recorded key frame.
                if (this.seeking) {
                    boolean export = this.player.timeline.isExport();
                    if (!export) {
                        if (this.player.scrubbing) {
                            if (this.player.playPosition == this.lastSampleTime && this.lastTimestamp != this.currentPosition()) {
                                this.refreshFrame();
                            }
                        } else if (this.syncFrames.contains(this.player.playPosition)) {
                            this.refreshFrame();
                        }
                    }
                    ++this.framesSinceSeek;
                    // In export or after a pending seek request, more than maxInputIndex + 2
                    // output frames while still seeking force a codec reset through resetNeeded;
                    // otherwise the seek finishes once the output time equals lastSampleTime.
                    if ((this.player.timeline.isExport() || this.player.lastSeekPending) && this.framesSinceSeek > this.maxInputIndex + 2) {
                        this.framesSinceSeek = 0;
                        this.resetNeeded = true;
                    } else {
                        this.seeking = this.player.playPosition != this.lastSampleTime;
                        if (!this.seeking) {
                            this.player.lastSeekPending = false;
                            this.framesSinceSeek = 0;
                        }
                    }
                }

                if (!this.seeking) {
                    // 等待播放指针接近解码位置
                    while (this.isPlaybackActive()) {
                        long timestamp = this.currentPosition();
                        // Holds the decoded frame until the playhead is half a frame past it: with
                        // speed 40 a frame at 1000 ms is held until the playhead reaches 1020. The
                        // wait also ends on skipPending or when the playhead needs a seek.
                        if (!(this.player.playPosition > timestamp - this.player.speed / 2.0D)) break;
                        this.lastTimestamp = this.currentPosition();

                        if (this.skipPending) {
                            this.skipPending = false;
                            break;
                        }

                        if (this.isSeekNeeded(timestamp)) break;

                        sleepBriefly();
                    }

                    if (!this.isPlaybackActive()) break;

                    // Only after the wait does the extractor move on; during a seek it advances at
                    // once.
                    this.advanceSample();
                } else {
                    this.advanceSample();
                }
            } else {
                sleepBriefly();
            }
        }

        // Reached once isPlaybackActive fails.
        this.releaseDecoder();
    }
}
