/*
 * Encodes audio and video with two MediaCodec instances and muxes both into one MediaMuxer. Video
 * output buffers reach pendingOutputs through EncoderCallback and are drained by an EncoderThread
 * in mode 0. Audio is fed and drained on the caller's thread by writeAudio. The muxer starts only
 * once both tracks are added; with no audio, the audio track counts as added from the start. The
 * threads share the public flags below. tryFinish runs once, when both streams have ended: it
 * releases codecs, EGL and muxer, restores the recorder's audio subscriber and sizer, and then
 * either deletes a discarded output or posts completion tasks to the recorder's handler.
 */
package export;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.player.AudioDecodeExecutor;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import layout.EglHolder;

public final class MuxerEncoder {
    public androidx.constraintlayout.core.state.OwnerCallback owner;

    public int width = -1;
    public int height = -1;
    /**
     * The constructor replaces this only with a larger value: 80000 keeps 100000, while 4000000 is
     * used as given.
     */
    public int bitRate = 100000;    // 100 kbps
    /**
     * Track indices returned by MediaMuxer.addTrack and passed back to writeSampleData.
     */
    public int videoTrack, audioTrack;
    public int sampleRate = 44100;
    public final int frameRate;

    public Uri outputUri;
    public ParcelFileDescriptor outputDescriptor;
    public MediaMuxer muxer;

    public MediaCodec videoEncoder;
    public EglHolder glHolder;
    public MediaCodec audioEncoder;

    /**
     * Gates every writeSampleData call in both the video and audio paths; release clears it before
     * stopping the muxer.
     */
    public boolean muxerStarted;

    /**
     * Set by EncoderCallback.onOutputFormatChanged; EncoderThread adds the video track only when
     * this and videoFormatReady are both set.
     */
    public boolean videoFormatChanged;
    public boolean videoFormatReady;

    /**
     * Reused for each audio dequeueOutputBuffer call; writeAudio reads its flags, offset, size and
     * time right after each dequeue.
     */
    public MediaCodec.BufferInfo bufferInfo;
    public boolean videoTrackAdded;
    public boolean audioTrackAdded;
    public boolean noAudio;

    public boolean audioInputStarted = false;

    /**
     * Set once by tryFinish; it stops both drain loops and blocks a second release.
     */
    public boolean finished = false;
    // stops the muxer thread and the audio output loop
    public boolean stopRequested = false;
    // 最后写入的音频帧的 PTS，时间戳更早的音频帧不会写入
    // PTS of the last audio frame; audio frames with an earlier timestamp are not written
    public long lastAudioPtsUs = 0;

    /**
     * tryFinish needs both flags set; EncoderThread sets videoEnded, and writeAudio, finish or the
     * constructor set audioEnded.
     */
    public boolean videoEnded;
    public boolean audioEnded;

    // Async callback support 异步回调支持
    public final LinkedBlockingQueue<PendingOutput> pendingOutputs = new LinkedBlockingQueue<>();
    public final ExecutorService videoExecutor = Executors.newSingleThreadExecutor();
    /**
     * A single thread, so queue offers from EncoderCallback run in the order the codec delivered
     * the buffers.
     */
    public final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService writerExecutor = Executors.newSingleThreadExecutor();

    static {
        Environment.getExternalStorageDirectory();
    }

    public MuxerEncoder(int width, int height, int frameRate, int sampleRate, int bitRate) {
        this.width = width;
        this.height = height;
        // Example: 50000 leaves the field at 100000, while 2000000 replaces it.
        if (bitRate > 100000) {
            this.bitRate = bitRate;
        }
        this.sampleRate = sampleRate;
        this.frameRate = frameRate;

        // a sample rate of -1 means there is no audio track
        // 采样率为 -1 表示没有音频轨道
        if(sampleRate==-1) {
            noAudio=true;
            // Marking the audio track added lets startMuxerIfReady start the muxer on the video
            // track alone, and marking audio ended lets tryFinish finish on video end alone.
            audioTrackAdded = true;
            audioEnded=true;
        }
    }

    /**
     * 封装 写入音频
     *
     * @param pcmData             PCM数据
     * @param presentationTimeUs: 时间单位(微秒) 「audioPositionUs」
     */
    public void writeAudio(byte[] pcmData, long presentationTimeUs) {
        int size = pcmData == null ? 0 : pcmData.length;
        if (pcmData == null) {
            // a null buffer ends the audio stream
            // 空数据表示音频流结束
            feedAudioInput(null, 0, presentationTimeUs);
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(pcmData);
            feedAudioInput(byteBuffer, size, presentationTimeUs);
        }
        // 1 when this call ends the audio stream; then the drain below keeps waiting through empty
        // polls until the end-of-stream output arrives, a stop is requested or encoding finishes.
        // Otherwise it stops at the first empty poll and writes only what is ready.
        int roundUp = pcmData == null ? 1 : 0;
        // Without an audio encoder the input step above also returns early, so nothing happens.
        if (audioEncoder == null) return;
        try {
            while (!stopRequested) {
                if (finished) break;

                // Waits up to 10000 µs, that is 10 ms, for an output buffer.
                int outputBuffer = this.audioEncoder.dequeueOutputBuffer(bufferInfo, 10000L);
                if (outputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (roundUp == 0) break;
                } else if (outputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = this.audioEncoder.getOutputFormat();
                    Log.d("MediaCodecRecorderX", "encoder output format changed: " + newFormat);
                    // The audio track is added when the encoder first reports its output format;
                    // the muxer starts here if the video track is already in.
                    audioTrack = muxer.addTrack(newFormat);
                    audioTrackAdded = true;
                    startMuxerIfReady();
                } else if (outputBuffer < 0) {
                    Log.w("MediaCodecRecorderX", "unexpected result from encoder.dequeueOutputBuffer: " + outputBuffer);
                } else {
                    ByteBuffer encoderOutputBuffer = this.audioEncoder.getOutputBuffer(outputBuffer);
                    if (encoderOutputBuffer == null) {
                        // Thrown into the catch below, which ends audio only for the stream-ending
                        // call.
                        throw new RuntimeException("encoderOutputBuffer " + outputBuffer + " was null");
                    }

                    // Codec config data is sized to 0 so it is released without being written.
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // codec config buffers are not written
                        this.bufferInfo.size = 0;
                    }

                    if (this.bufferInfo.size != 0) {//This buffer element has content
                        // A buffer timed before the last one seen is released unwritten.
                        if (this.bufferInfo.presentationTimeUs >= lastAudioPtsUs) {
                            encoderOutputBuffer.position(this.bufferInfo.offset);
                            encoderOutputBuffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
                            // Before the muxer has started, encoded audio is released without
                            // being written.
                            if (muxerStarted) {
                                muxer.writeSampleData(audioTrack, encoderOutputBuffer, this.bufferInfo);
                            }
                        }
                    }
                    // Taken from every dequeued buffer, written or not, so this can move back to
                    // an earlier time.
                    lastAudioPtsUs = this.bufferInfo.presentationTimeUs;
                    this.audioEncoder.releaseOutputBuffer(outputBuffer, false);
                    if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        audioEnded = true;
                        tryFinish();
                        // End of stream during a normal write also ends audio; it is logged and
                        // the drain returns.
                        if (roundUp == 0) {
                            Log.w("MediaCodecRecorderX", "reached end of stream unexpectedly");//意外到达流的末尾
                            return;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The EOS output may be the one that failed, so the stream-ending call ends audio here.
            if (roundUp == 1) {
                audioEnded = true;
                tryFinish();
            }
        }
    }

    // start the muxer when both tracks have been added
    // 当两个轨道都已添加时，启动复用器
    public void startMuxerIfReady() {
        Log.i("MyData", " start audio " + audioTrackAdded + " video " + videoTrackAdded);
        // Each track path calls this after adding its track, so whichever is added second starts
        // the muxer. If start throws, muxerStarted stays false and neither path writes.
        if (this.audioTrackAdded && videoTrackAdded) {
            try {
                this.muxer.start();
                muxerStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void tryFinish() {
        // The finished check makes the release and callbacks run only once, even if both streams
        // end on different threads.
        if (audioEnded && videoEnded && !finished) {
            finished = true;
            release();
            androidx.constraintlayout.core.state.OwnerCallback callback = owner;
            if (callback != null) {
                // VideoRecorder sets owner to an OwnerCallback wrapping itself, so this cast
                // relies on the recorder having built this encoder.
                VideoRecorder rec = (VideoRecorder) callback.owner;
                // Detaches the audio sample writer and restores the sizer that VideoRecorder.start
                // saved.
                AudioDecodeExecutor.getAudioDecodeExecutor().setAudioWriteSubscriber(null);
                RenderSizerHolder.getInstance().sizer = rec.savedAudioWriter;
                Log.i("MyData", " recorderFinish time " + (System.currentTimeMillis() - rec.startTimeMs)
                        + " finishAudio " + rec.audioFinished + " finishVideo " + rec.videoFinished);
                // VideoRecorder makes this a content URI on Android R and later, and a file URI
                // before that.
                String scheme = rec.outputUri.getScheme();
                try {
                    // For a discarded export, the MediaStore entry is deleted on R and later, the
                    // file at its path is deleted if it still exists, and no completion task is
                    // posted.
                    if (rec.discarded) {
                        // delete the discarded output file
                        if (scheme.equalsIgnoreCase("content") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            com.google.firebase.crashlytics.internal.common.ContentHelper.delete(
                                    com.bumptech.glide.AppGlobals.context.getContentResolver(), rec.outputUri);
                        }
                        String path = null;
                        if (scheme.equalsIgnoreCase("file")) {
                            path = rec.outputUri.getPath();
                        } else if (scheme.equalsIgnoreCase("content")) {
                            path = com.bumptech.glide.DisplayUtil.uriToPath(com.bumptech.glide.AppGlobals.context, rec.outputUri);
                        }
                        if (path != null) {
                            try {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                    long duration = rec.project.getRootMaterial().getDuration();
                    boolean isContent = scheme.equalsIgnoreCase("content");
                    Handler handler = rec.handler;
                    // Content output on R and later posts an AudioExportTask in mode 1; file
                    // output posts a FinishWithDurationRunnable with the project duration. A
                    // listener gets another AudioExportTask in mode 2.
                    if (isContent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        handler.post(new AudioExportTask(rec, 1));
                    } else {
                        handler.post(new FinishWithDurationRunnable(rec, duration, 1));
                    }
                    if (rec.codingListener != null) {
                        handler.post(new AudioExportTask(rec, 2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 向音频编码器输入数据；长度不大于0时输入流结束标记
    // Feeds data to the audio encoder; a length of 0 or less queues end of stream
    public void feedAudioInput(ByteBuffer inputBuffer, int len, long timestampUs) {
        if (audioEncoder == null) return;
        if (!audioInputStarted) {
            audioInputStarted = true;
        }
        try {
            int index;
            do {
                // Returns after queuing one buffer or after one 10 ms wait with no free buffer;
                // end of stream keeps waiting until it is queued or a stop is requested.
                index = audioEncoder.dequeueInputBuffer(10000L);
                if (index >= 0) {

                    ByteBuffer buffer = audioEncoder.getInputBuffer(index);
                    // Clearing puts the write position at 0, so the queued range 0 to len covers
                    // what put copies.
                    buffer.clear();
                    if (inputBuffer != null) {
                        // The whole source must fit the codec buffer; otherwise put throws
                        // BufferOverflowException, the catch below logs it, and this chunk is not
                        // queued.
                        buffer.put(inputBuffer);
                    }
                    if (len <= 0) {// End of stream
                        // End of stream is queued as an empty buffer carrying the given timestamp.
                        audioEncoder.queueInputBuffer(index, 0, 0, timestampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    } else {//Feed the encoder with the input frame.
                        audioEncoder.queueInputBuffer(index, 0, len, timestampUs, 0);
                        break;
                    }
                }
            } while (index != MediaCodec.INFO_TRY_AGAIN_LATER || (len <= 0 && !stopRequested));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases in a fixed order: video encoder, EGL objects and input surface, audio encoder, then
     * muxer and output descriptor.
     */
    public void release() {
        if (videoEncoder != null) {
            synchronized (videoEncoder) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing this makes EncoderThread's loop exit at its null check.
            videoEncoder = null;
        }
        if (glHolder != null) {
            EglHolder egl = glHolder;
            EGLDisplay display = (EGLDisplay) egl.display;
            // The EGL context is unbound before its surface and context are destroyed and the
            // display terminated.
            if (display != EGL14.EGL_NO_DISPLAY) {
                EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                EGL14.eglMakeCurrent(display, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface((EGLDisplay) egl.display, (EGLSurface) egl.eglSurface);
                EGL14.eglDestroyContext((EGLDisplay) egl.display, (EGLContext) egl.context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate((EGLDisplay) egl.display);
            }
            Surface surface = (Surface) egl.surface;
            if (surface != null) {
                surface.release();
            }
            // The holder fields are reset to the EGL empty values so the objects are not reused.
            egl.display = EGL14.EGL_NO_DISPLAY;
            egl.context = EGL14.EGL_NO_CONTEXT;
            egl.eglSurface = EGL14.EGL_NO_SURFACE;
            egl.surface = null;
            glHolder = null;
        }

        // Release audio
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
                audioEncoder.release();
            } catch (Exception t) {
                t.printStackTrace();
            }
            audioEncoder = null;
        }

        if (muxer != null) {
            // Cleared before stopping so that neither write path writes to a stopped muxer.
            muxerStarted = false;
            try {
                muxer.stop();
            } catch (Exception t) {
                t.printStackTrace();
            }
            try {
                muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (outputDescriptor != null) {
                    // The descriptor is closed only after the muxer is released.
                    outputDescriptor.close();
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
            muxer = null;
        }
    }
}
