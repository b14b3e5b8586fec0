/*
 * Runs one of three bodies, chosen by the constructor used. In mode 0 it drains a MuxerEncoder's
 * queued video output into the muxer. It first adds the video track once the encoder has reported
 * both a config buffer and a format change. It then waits until the muxer has started and writes
 * and releases each queued buffer until end of stream, finish, stop or encoder release. Mode 1
 * runs the given Runnable at lowered priority under a throwable policy, and mode 2 serves a
 * PlayerTask.
 */
package export;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.StrictMode;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import callbacks.TaskCallback;
import task.PlayerTask;
import threading.NamedThreadFactory;
import threading.ThrowableStrategies;

/**
 * mode 0: writes the queued video encoder output of a MuxerEncoder to the muxer.
 * mode 1: thread created by a NamedThreadFactory.
 * mode 2: thread created for a PlayerTask.
 * <p>
 * 模式0：将 MuxerEncoder 队列中的视频编码输出写入复用器。
 * 模式1：由 NamedThreadFactory 创建的线程。
 * 模式2：为 PlayerTask 创建的线程。
 */
public final class EncoderThread extends Thread {
    /**
     * Fixed by the constructor: 0 for a MuxerEncoder, 1 for a NamedThreadFactory, 2 for a
     * PlayerTask; run casts target to the type that matches.
     */
    public final int mode;
    public final Object target;

    public EncoderThread(PlayerTask playerTask) {
        super();
        this.mode = 2;
        this.target = playerTask;
    }

    @Override
    public void run() {
        // Local to this run and starting at 0, so the time-order check covers only samples written
        // by this thread, and a first buffer with a negative time is skipped.
        long lastPtsUs = 0;//上一帧的时间戳
        switch (mode) {
            case 0:
                while (true) {
                    MuxerEncoder export = (MuxerEncoder) target;
                    // Each pass re-checks these: tryFinish sets finished, release clears
                    // videoEncoder, and a stop request ends the loop without draining the queue.
                    if (export.finished) break;
                    if (export.videoEncoder == null) break;
                    if (export.stopRequested) break;

                    MediaMuxer muxer = export.muxer;
                    if (muxer != null) {
                        try {
                            // Both flags come from EncoderCallback: videoFormatReady on a codec
                            // config buffer and videoFormatChanged on onOutputFormatChanged. The
                            // track is added once, and the muxer starts here only if the audio
                            // track is already added.
                            if (!((MuxerEncoder) target).videoTrackAdded && ((MuxerEncoder) target).videoFormatReady && ((MuxerEncoder) target).videoFormatChanged) {
                                ((MuxerEncoder) target).videoTrack = muxer.addTrack(((MuxerEncoder) target).videoEncoder.getOutputFormat());
                                ((MuxerEncoder) target).videoTrackAdded = true;
                                ((MuxerEncoder) target).startMuxerIfReady();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure adding the track ends this thread, so no later video
                            // output is written.
                            break;
                        }
                    }

                    LinkedBlockingQueue<PendingOutput> queue = export.pendingOutputs;
                    // Buffers stay queued and unreleased until the muxer has started, so video
                    // output waits for the audio track when audio is expected.
                    if (!queue.isEmpty() && export.muxerStarted) {
                        PendingOutput pending = queue.poll();
                        if (pending == null) continue;
                        try {
                            ByteBuffer buf = ((MuxerEncoder) target).videoEncoder.getOutputBuffer(pending.index);
                            // Empty buffers and ones timed before the last written sample are not
                            // written, but every polled index is still released below.
                            if (buf != null && pending.info.size != 0 && pending.info.presentationTimeUs >= lastPtsUs) {
                                if (muxer != null && ((MuxerEncoder) target).muxerStarted) {
                                    muxer.writeSampleData(((MuxerEncoder) target).videoTrack, buf, pending.info);
                                }
                                lastPtsUs = pending.info.presentationTimeUs;
                            }
                            ((MuxerEncoder) target).videoEncoder.releaseOutputBuffer(pending.index, false);
                            // The end-of-stream buffer marks video as ended; tryFinish releases
                            // everything only once audio has ended too.
                            if ((pending.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                ((MuxerEncoder) target).videoEnded = true;
                                ((MuxerEncoder) target).tryFinish();
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Release is retried in case the failure came before it; an error here
                            // is ignored because the index may already be released.
                            try {
                                ((MuxerEncoder) target).videoEncoder.releaseOutputBuffer(pending.index, false);
                            } catch (Exception ignored) {
                            }
                            if ((pending.info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                ((MuxerEncoder) target).videoEnded = true;
                                ((MuxerEncoder) target).tryFinish();
                                break;
                            }
                        }
                    } else {
                        try {
                            // Polls every 10 ms while the queue is empty or the muxer has not
                            // started.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
                // A positive value lowers this thread's scheduling priority below the default.
                android.os.Process.setThreadPriority(9);
                if (((NamedThreadFactory) target).daemon) {
                    // Threads from a daemon factory crash the process on any network access from
                    // this thread.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                try {
                    // Thread.run calls the Runnable passed to the three-argument constructor.
                    super.run();
                } catch (Throwable e) {
                    // Code 11 swallows the throwable, 12 logs it as an error, and any other code
                    // rethrows it wrapped.
                    switch (ThrowableStrategies.DEFAULT_STRATEGY.code) {
                        case 11:
                            break;
                        case 12:
                            if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                            }
                            break;
                        default:
                            throw new RuntimeException("Request threw uncaught throwable", e);
                    }
                }
                break;
            case 2:
                ((PlayerTask) target).handle = null;

                ((PlayerTask) target).handle = com.bumptech.glide.AppGlobals.decodeBitmap(null, null, 0);

                new TaskCallback((PlayerTask) target, 7);
                throw null;
        }

    }

    public EncoderThread(MuxerEncoder export) {
        super();
        this.mode = 0;
        this.target = export;
    }

    public EncoderThread(NamedThreadFactory factory, Runnable runnable, String name) {
        super(runnable, name);
        this.mode = 1;
        this.target = factory;
    }
}
