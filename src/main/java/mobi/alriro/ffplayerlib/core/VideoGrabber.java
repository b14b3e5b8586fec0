/*
 * Decodes one video file frame by frame into YUV arrays that the caller supplies. start opens the
 * first video track and a decoder set for flexible YUV420. Each read or skip runs decodeNext,
 * which feeds compressed samples and drains one output frame; copyFrame then converts whatever
 * layout the decoder produced. setTimestamp flushes and seeks, and decodeNext then drops frames
 * before the target. Extractor, decoder and end flags are shared state, touched only by
 * synchronized public methods, and start must succeed before any read delivers data.
 */
package mobi.alriro.ffplayerlib.core;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 视频解码器：用 MediaExtractor + MediaCodec 按顺序解出 YUV420 帧（I420 三个平面，行宽等于画面宽）。
 * 时间：setTimestamp 和 getPlayPTS 用毫秒，getLengthInTime 用微秒。
 * getPlayPTS 在还没解出帧时为 -1，到结尾后为 -2。
 */
public class VideoGrabber {
    private static final String TAG = "VideoGrabber";
    /**
     * Wait for each input or output buffer request, in microseconds (10 ms).
     */
    private static final long TIMEOUT_US = 10000;
    /** 连续多少次拿不到输出就认为解码器卡住 */
    private static final int MAX_EMPTY_TRIES = 200;

    private final String path;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private MediaFormat format;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    private int imageWidth;
    private int imageHeight;
    /**
     * Used when the track format has no frame rate entry.
     */
    private double frameRate = 30;
    private long lengthInTime;
    private int videoRotate;
    /**
     * Refreshed from the decoder's output format. Only the raw-buffer path in copyFrame reads it,
     * to tell interleaved chroma from separate chroma planes.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    /**
     * Row stride and slice height of the raw output buffer. They start at the picture size and
     * change when the decoder reports its own values.
     */
    private int outputStride;
    private int outputSliceHeight;

    private boolean started;
    /**
     * Set once the end-of-stream buffer has been queued. After that, decodeNext only drains
     * output.
     */
    private boolean inputDone;
    /**
     * Set after the last frame. Every read then returns at once until a seek or a release clears
     * it.
     */
    private boolean outputDone;
    /** 解码时丢掉早于这个时间（微秒）的帧，用于精确跳转 */
    private long seekTargetUs = -1;
    private long playPts = -1;

    public VideoGrabber(String path) {
        this.path = path;
    }

    public synchronized void start() {
        // A second start is ignored. Call release first to reopen.
        if (started) {
            return;
        }
        // Clears anything left from an earlier failed or stopped session.
        release();
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int track = -1;
            // Only the first track whose MIME type starts with video/ is selected.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                    format = f;
                    break;
                }
            }
            // With no video track, started stays false, so every read and seek does nothing.
            if (track < 0) {
                Log.e(TAG, "no video track in " + path);
                return;
            }
            extractor.selectTrack(track);
            imageWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            imageHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                lengthInTime = format.getLong(MediaFormat.KEY_DURATION);
            }
            if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                videoRotate = format.getInteger(MediaFormat.KEY_ROTATION);
            }
            outputStride = imageWidth;
            outputSliceHeight = imageHeight;
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Flexible YUV420 lets the decoder hand back an Image, whose planes copyFrame reads
            // directly.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(format, null, null, 0);
            decoder.start();
            started = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + path, e);
            release();
        }
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** 输出平面的行宽（Y 平面每行字节数） */
    public int getLineSizeWidth() {
        return imageWidth;
    }

    public int getLengthInFrames() {
        // Example: 10,000,000 µs at 30 fps is 10 s × 30, which rounds to 300 frames.
        return (int) Math.round(lengthInTime / 1000000.0 * frameRate);
    }

    /** 时长，微秒 */
    public long getLengthInTime() {
        return lengthInTime;
    }

    public int getVideoRotate() {
        return videoRotate;
    }

    /** 最近解出的帧的时间，毫秒 */
    public long getPlayPTS() {
        return playPts;
    }

    /**
     * 跳到 timestamp（毫秒）：从之前的关键帧开始解码，之前的帧在读取时丢弃
     */
    public synchronized void setTimestamp(long timestamp) {
        if (!started) {
            return;
        }
        // Negative times clamp to 0, and ms become µs: 1500 ms is 1,500,000.
        long us = Math.max(0, timestamp) * 1000;
        // Decoding must start from a key frame, so the extractor lands on the sync frame at or
        // before the target.
        extractor.seekTo(us, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // The flush drops samples and frames queued for the old position. Without it, stale frames
        // would come out first.
        decoder.flush();
        inputDone = false;
        outputDone = false;
        // decodeNext drops frames earlier than this, so the first frame returned is at or after
        // the requested time.
        seekTargetUs = us;
        playPts = -1;
    }

    public void setFrameNumber(int frameNumber) {
        // Example: frame 45 at 30 fps becomes 1500 ms.
        setTimestamp(Math.round(frameNumber * 1000 / frameRate));
    }

    /** 解出下一帧但不取数据 */
    public synchronized void skipFrame() {
        decodeNext(null, null);
    }

    /** 丢掉解码器里缓存的帧，从当前播放位置重新开始 */
    public synchronized void flushBuffersVideo() {
        if (started) {
            // If no frame has been decoded yet (-1), or the stream has ended (-2), this restarts
            // from 0.
            setTimestamp(Math.max(0, playPts));
        }
    }

    /** 解出下一帧，写入 Y、U、V 三个平面 */
    public synchronized void readFrameYUV(byte[][] planes) {
        decodeNext(planes, null);
    }

    /** 解出下一帧，按 Y、U、V 顺序连续写入一个数组 */
    public synchronized void readFrameToArray(byte[] array) {
        decodeNext(null, array);
    }

    public synchronized void stop() {
        if (started) {
            try {
                // A failure in decoder.stop is only logged, so started is still cleared.
                decoder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, "stop", e);
            }
            started = false;
        }
    }

    public synchronized void release() {
        // The codec is stopped before it is released.
        stop();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        // Resetting the flags lets a later start begin from a clean state.
        inputDone = false;
        outputDone = false;
        seekTargetUs = -1;
        playPts = -1;
    }

    private boolean decodeNext(byte[][] planes, byte[] packed) {
        // Returns false without touching the codec when not started or after the last frame.
        if (!started || outputDone) {
            return false;
        }
        int emptyTries = 0;
        while (emptyTries < MAX_EMPTY_TRIES) {
            // Each pass queues at most one sample, so input can run ahead of output. The 10 ms
            // waits keep the loop from spinning.
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer in = decoder.getInputBuffer(inIndex);
                    // A missing input buffer or a negative sample size ends the input with an
                    // empty end-of-stream buffer.
                    int size = in == null ? -1 : extractor.readSampleData(in, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A format change is not a frame and does not count as an empty try. Stride and
                // color format are refreshed before the next buffer is read.
                readOutputFormat(decoder.getOutputFormat());
                continue;
            }
            // Other negative codes, such as try-again-later, count as empty tries. After 200 in a
            // row, the call returns false and keeps its state.
            if (outIndex < 0) {
                emptyTries++;
                continue;
            }
            emptyTries = 0;
            // An empty end-of-stream buffer carries no picture, so it only marks the end.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && info.size == 0) {
                decoder.releaseOutputBuffer(outIndex, false);
                outputDone = true;
                playPts = -2;
                return false;
            }
            // Frames before a seek target are dropped. With no target (-1), every frame passes.
            if (info.presentationTimeUs < seekTargetUs) {
                decoder.releaseOutputBuffer(outIndex, false);
                continue;
            }
            // The target is cleared after the first kept frame, so later frames are not filtered.
            seekTargetUs = -1;
            if (planes != null || packed != null) {
                // The data must be copied before releaseOutputBuffer, because after that the
                // buffer belongs to the codec again.
                copyFrame(outIndex, planes, packed);
            }
            decoder.releaseOutputBuffer(outIndex, false);
            // Stored in ms: 1,533,333 µs becomes 1533.
            playPts = info.presentationTimeUs / 1000;
            // A frame that carries the end flag is still returned, but the next call returns false
            // at once.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
            return true;
        }
        return false;
    }

    private void readOutputFormat(MediaFormat out) {
        if (out.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            colorFormat = out.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }
        // A missing or non-positive stride or slice height falls back to the picture width or
        // height.
        outputStride = out.containsKey(MediaFormat.KEY_STRIDE) ? out.getInteger(MediaFormat.KEY_STRIDE) : imageWidth;
        outputSliceHeight = out.containsKey(MediaFormat.KEY_SLICE_HEIGHT) ? out.getInteger(MediaFormat.KEY_SLICE_HEIGHT) : imageHeight;
        if (outputStride <= 0) {
            outputStride = imageWidth;
        }
        if (outputSliceHeight <= 0) {
            outputSliceHeight = imageHeight;
        }
    }

    private void copyFrame(int outIndex, byte[][] planes, byte[] packed) {
        int w = imageWidth;
        int h = imageHeight;
        // Chroma is halved in each direction, and odd sizes round down: a width of 641 gives 320.
        int cw = w / 2;
        int ch = h / 2;
        byte[] y = planes != null ? planes[0] : packed;
        byte[] u = planes != null ? planes[1] : packed;
        byte[] v = planes != null ? planes[2] : packed;
        // In the packed array, U follows Y and V follows U. At 640x480, U starts at 307,200 and V
        // at 384,000, and the whole frame needs 460,800 bytes. With separate planes, each one
        // starts at 0.
        int uOffset = planes != null ? 0 : w * h;
        int vOffset = planes != null ? 0 : w * h + cw * ch;
        Image image = null;
        try {
            // If getOutputImage fails, the code falls back to the raw buffer path below.
            image = decoder.getOutputImage(outIndex);
        } catch (RuntimeException e) {
            image = null;
        }
        if (image != null) {
            Image.Plane[] p = image.getPlanes();
            // Each Image plane gives its own row and pixel stride, so planar and interleaved
            // layouts copy the same way. Only width by height samples are taken, and padding is
            // dropped.
            copyPlane(p[0].getBuffer(), p[0].getRowStride(), p[0].getPixelStride(), w, h, y, 0, w);
            copyPlane(p[1].getBuffer(), p[1].getRowStride(), p[1].getPixelStride(), cw, ch, u, uOffset, cw);
            copyPlane(p[2].getBuffer(), p[2].getRowStride(), p[2].getPixelStride(), cw, ch, v, vOffset, cw);
            image.close();
            return;
        }
        ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
        if (buffer == null) {
            return;
        }
        // The picture starts at info.offset, and copyPlane reads Y from the buffer's position.
        buffer.position(info.offset);
        int base = info.offset;
        // The Y plane takes stride × slice height bytes, which can exceed width × height because
        // of padding.
        int ySize = outputStride * outputSliceHeight;
        copyPlane(buffer, outputStride, 1, w, h, y, 0, w);
        boolean semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar;
        if (semiPlanar) {
            // Interleaved chroma: U bytes sit at even offsets after Y and each V byte follows its
            // U byte. Both are read with pixel stride 2 and the full luma stride.
            copyPlane(slice(buffer, base + ySize), outputStride, 2, cw, ch, u, uOffset, cw);
            copyPlane(slice(buffer, base + ySize + 1), outputStride, 2, cw, ch, v, vOffset, cw);
        } else {
            // Separate chroma planes use half the luma stride and half the slice height, and V
            // follows the whole U plane.
            int cStride = outputStride / 2;
            int cSize = cStride * (outputSliceHeight / 2);
            copyPlane(slice(buffer, base + ySize), cStride, 1, cw, ch, u, uOffset, cw);
            copyPlane(slice(buffer, base + ySize + cSize), cStride, 1, cw, ch, v, vOffset, cw);
        }
    }

    private static ByteBuffer slice(ByteBuffer buffer, int position) {
        // The duplicate leaves the shared buffer's position unchanged. Clamping to the limit gives
        // an empty slice, not an exception, when an offset runs past the data.
        ByteBuffer copy = buffer.duplicate();
        copy.position(Math.min(position, copy.limit()));
        return copy.slice();
    }

    private static void copyPlane(ByteBuffer src, int rowStride, int pixelStride, int width, int height,
                                  byte[] dst, int dstOffset, int dstStride) {
        if (dst == null) {
            return;
        }
        // Reads use absolute indexes counted from the current position, so the source position
        // does not move.
        int start = src.position();
        for (int row = 0; row < height; row++) {
            int rowStart = start + row * rowStride;
            int out = dstOffset + row * dstStride;
            for (int col = 0; col < width; col++) {
                // Example: row stride 1280, pixel stride 2, row 3 and column 5 read start + 3850.
                int index = rowStart + col * pixelStride;
                // The first out-of-range index ends the copy of the whole plane. The rest of the
                // destination keeps its old bytes.
                if (index >= src.limit() || out + col >= dst.length) {
                    return;
                }
                dst[out + col] = src.get(index);
            }
        }
    }
}
