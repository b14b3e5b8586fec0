/*
 * Encodes Bitmaps to H.264 and 16-bit PCM to AAC with MediaCodec and writes both into an MP4
 * through MediaMuxer. Each record call puts one buffer into its encoder, turning ms timestamps
 * into microseconds, then takes whatever output is ready without waiting. Tracks are added as each
 * encoder reports its output format; output made before the muxer can start waits in pending and
 * is replayed at start. prepare comes first, stop or releaseEncoder last.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 用 MediaCodec 编码（H.264 视频，YUV420 半平面输入；AAC 音频）、MediaMuxer 写 MP4 的录制器。
 * 采样率为 -1 时不写音轨。复用器要等所有音视频轨的格式都出来才能开始，在那之前编出的数据先暂存。
 */
public class MediaCodecRecorder21 extends MediaCodecRecorder {
    private static final String TAG = "MediaCodecRecorder21";
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Wait in microseconds for an input buffer, and for each output poll while draining to end of
     * stream.
     */
    private static final long TIMEOUT_US = 10000;
    private static final int I_FRAME_INTERVAL = 1;
    private static final int AUDIO_BIT_RATE = 128000;

    private final int width;
    private final int height;
    private final int frameRate;
    private final int sampleRate;
    private final int bitRate;
    /** 编码器的声道数，送来的采样按这个数交错 */
    int audioChannels = 1;

    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Once true, no more tracks are added and write sends data straight to the muxer.
     */
    private boolean muxerStarted;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /** 复用器开始前编出的数据：轨道序号为 0 表示视频，1 表示音频 */
    private final List<Object[]> pending = new ArrayList<>();
    /**
     * Conversion buffer reused across frames by toNv12.
     */
    private byte[] yuvBuffer;

    public MediaCodecRecorder21(int width, int height, int frameRate, int sampleRate, int bitRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate > 0 ? frameRate : 25;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    @Override
    public synchronized boolean prepare(String outPath) {
        try {
            MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            videoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
            videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoEncoder.start();
            // A sample rate of zero or less creates no audio encoder, so the file gets only video
            // and recordSample returns false.
            if (sampleRate > 0) {
                MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, sampleRate, audioChannels);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, AUDIO_BIT_RATE);
                audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
                audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();
            }
            // An exception leaves whatever was created so far in the fields; the caller frees it
            // with releaseEncoder.
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare", e);
            return false;
        }
    }

    @Override
    public synchronized boolean recordImage(Bitmap bitmap, long timestamp) {
        if (videoEncoder == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try {
            byte[] yuv = toNv12(bitmap);
            // The frame is dropped and false returned when no input buffer frees up within the
            // timeout.
            if (!queue(videoEncoder, yuv, yuv.length, timestamp * 1000, 0)) {
                return false;
            }
            drain(videoEncoder, false);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "recordImage", e);
            return false;
        }
    }

    @Override
    public synchronized boolean recordSample(byte[] samples, long timestamp) {
        if (audioEncoder == null || samples == null) {
            return false;
        }
        try {
            // Bytes past the input buffer's capacity are not queued, since queue copies at most
            // its free space.
            if (!queue(audioEncoder, samples, samples.length, timestamp * 1000, 0)) {
                return false;
            }
            drain(audioEncoder, false);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "recordSample", e);
            return false;
        }
    }

    @Override
    public synchronized void stop() {
        try {
            if (videoEncoder != null) {
                // An empty buffer flagged end of stream lets the drain below run until the encoder
                // emits its last output.
                queue(videoEncoder, null, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(videoEncoder, true);
            }
            if (audioEncoder != null) {
                queue(audioEncoder, null, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(audioEncoder, true);
            }
            // 没等到音轨（例如没有音频数据）时只写视频
            if (!muxerStarted && muxer != null && videoTrack >= 0) {
                startMuxer();
            }
            // muxer.stop is only called after a start; a muxer that never started is just
            // released.
            if (muxerStarted) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "stop", e);
        }
        // Reached after a RuntimeException as well, so codecs and muxer are still released.
        releaseEncoder();
    }

    @Override
    public synchronized void releaseEncoder() {
        if (videoEncoder != null) {
            try {
                // An exception from stop is ignored so that release still runs.
                videoEncoder.stop();
            } catch (RuntimeException ignored) {
            }
            videoEncoder.release();
            videoEncoder = null;
        }
        if (audioEncoder != null) {
            try {
                audioEncoder.stop();
            } catch (RuntimeException ignored) {
            }
            audioEncoder.release();
            audioEncoder = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException ignored) {
            }
            muxer = null;
        }
        // Resetting the flag and dropping pending data leaves nothing from this session waiting.
        muxerStarted = false;
        pending.clear();
    }

    private boolean queue(MediaCodec codec, byte[] data, int size, long ptsUs, int flags) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        ByteBuffer in = codec.getInputBuffer(index);
        int length = 0;
        // Null data queues an empty buffer, which stop uses to carry only the end-of-stream flag.
        if (data != null && in != null) {
            in.clear();
            length = Math.min(size, in.remaining());
            in.put(data, 0, length);
        }
        codec.queueInputBuffer(index, 0, length, ptsUs, flags);
        return true;
    }

    /**
     * 取出编码器已编好的数据交给复用器；untilEnd 时一直取到流结束
     */
    private void drain(MediaCodec codec, boolean untilEnd) {
        int emptyTries = 0;
        while (true) {
            // No wait during recording; TIMEOUT_US per poll while finishing.
            int index = codec.dequeueOutputBuffer(info, untilEnd ? TIMEOUT_US : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While finishing, gives up after 101 empty polls in a row, about a second at 10
                // ms each; the count resets whenever output arrives.
                if (!untilEnd || ++emptyTries > 100) {
                    return;
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer takes tracks only before start, so a format reported after start adds
                // nothing.
                if (muxer != null && !muxerStarted) {
                    int track = muxer.addTrack(codec.getOutputFormat());
                    if (codec == videoEncoder) {
                        videoTrack = track;
                    } else {
                        audioTrack = track;
                    }
                    // Starts once video has a track, and audio too when an audio encoder exists.
                    if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
                        startMuxer();
                    }
                }
                continue;
            }
            if (index < 0) {
                continue;
            }
            emptyTries = 0;
            ByteBuffer out = codec.getOutputBuffer(index);
            // Config buffers are not written; the codec-specific data reaches the muxer through
            // the output format given to addTrack.
            boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (out != null && info.size > 0 && !config) {
                // Copied because the output buffer goes back to the codec right after, while the
                // copy may wait in pending.
                byte[] data = new byte[info.size];
                out.position(info.offset);
                out.get(data);
                write(codec == videoEncoder ? 0 : 1, data, info.presentationTimeUs, info.flags);
            }
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return;
            }
        }
    }

    private void write(int kind, byte[] data, long ptsUs, int flags) {
        if (!muxerStarted) {
            // Entry layout: kind, data, presentation time in microseconds, flags.
            pending.add(new Object[]{kind, data, ptsUs, flags});
            return;
        }
        int track = kind == 0 ? videoTrack : audioTrack;
        // Data for a kind whose track was never added, such as audio after the video-only start in
        // stop, is discarded.
        if (track < 0) {
            return;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The end-of-stream flag is stripped; the other flags, such as key frame, go to the muxer.
        bufferInfo.set(0, data.length, ptsUs, flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        muxer.writeSampleData(track, ByteBuffer.wrap(data), bufferInfo);
    }

    private void startMuxer() {
        muxer.start();
        // Set before the replay so write sends the buffered samples to the muxer instead of
        // queueing them again; they go out in arrival order.
        muxerStarted = true;
        List<Object[]> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Object[] sample : waiting) {
            write((Integer) sample[0], (byte[]) sample[1], (Long) sample[2], (Integer) sample[3]);
        }
    }

    /**
     * ARGB 画面转成 NV12（Y 平面后接 UV 交错平面），画面大小不同时按编码尺寸缩放
     */
    private byte[] toNv12(Bitmap bitmap) {
        Bitmap frame = bitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            // A scaled copy is made only on a size mismatch and recycled after its pixels are
            // read; the caller's bitmap is not recycled here.
            frame = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        if (frame != bitmap) {
            frame.recycle();
        }
        int size = width * height * 3 / 2;
        // The shared buffer is returned and overwritten on the next call; queue copies it into the
        // encoder first.
        if (yuvBuffer == null || yuvBuffer.length != size) {
            yuvBuffer = new byte[size];
        }
        byte[] yuv = yuvBuffer;
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // U then V interleaved per 2x2 block; the bound check keeps odd sizes from writing
                // past the buffer. Example: 4x2 gives 8 Y bytes and two UV pairs, filling all 12
                // bytes.
                if ((j & 1) == 0 && (i & 1) == 0 && uv + 1 < size) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }
}
