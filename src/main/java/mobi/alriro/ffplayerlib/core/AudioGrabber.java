/*
 * Decodes the first audio track of a file to interleaved 16-bit PCM and hands it out in fixed
 * frames of FRAME_SIZE samples per channel. fill pulls decoder output into the pcm buffer,
 * dropping anything before a seek target; readSample resamples that buffer by linear interpolation
 * for speed, applies volume and fades by source time, then adds the samples that
 * mixAudioReadSample collected from other grabbers. readSampleFromFifo cuts those frames into byte
 * chunks of any length. start must come first, configureFilters activates added mix sources, and
 * mixAudioReadSample must run before each readSample for mixing to happen.
 */
package mobi.alriro.ffplayerlib.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频解码器：用 MediaExtractor + MediaCodec 解出 16 位 PCM（交错声道），
 * 按帧（getAudioFrameSize 个采样）输出，输出时处理倍速、音量、淡入淡出，并混入挂在它上面的混音源。
 * 时间：setTimestamp 和 getNowAudioPlayTime 用毫秒，getLengthInTime 用微秒；淡入淡出的起点和长度用秒。
 */
public class AudioGrabber {
    private static final String TAG = "AudioGrabber";
    /**
     * Each wait for a decoder buffer lasts at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * After 200 output dequeues in a row with no data, fill gives up and readSample returns what
     * it has.
     */
    private static final int MAX_EMPTY_TRIES = 200;
    /** 每帧每声道的采样数 */
    private static final int FRAME_SIZE = 1024;

    private final String path;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * started is set only once the decoder is running; inputDone means end of stream has been
     * queued, and outputDone means the decoder has sent it back.
     */
    private boolean started;
    private boolean inputDone;
    private boolean outputDone;

    /**
     * Defaults until start reads the track format; a format change from the decoder can replace
     * both.
     */
    private int oriSampleRate = 44100;
    private int channels = 2;
    /**
     * Microseconds; stays 0 if the track format gives no duration.
     */
    private long lengthInTime;

    /** 解出还没输出的采样（交错） */
    private short[] pcm = new short[0];
    /**
     * The unread samples are pcm[pcmStart, pcmEnd), counted in 16-bit values, not per-channel
     * samples.
     */
    private int pcmStart;
    private int pcmEnd;
    /** pcm[pcmStart] 在源里的位置，按每声道采样数计 */
    private long pcmPosition;
    /** 跳转后丢掉早于这个位置（每声道采样数）的数据 */
    private long skipUntil = -1;

    private float audioSpeed = 1f;
    private float volume = 1f;
    private float startFadeInTime;
    private float fadeInTime;
    private float startFadeOutTime;
    private float fadeOutTime;
    /**
     * Milliseconds of source time of the next frame.
     */
    private double nowAudioPlayTime;
    private int readFrameRET;

    /** 读取 fifo：按字节取任意长度 */
    private byte[] fifo = new byte[0];
    /**
     * Valid bytes at the front of fifo.
     */
    private int fifoLength;

    /**
     * mixGrabbers collects added sources; only configuredMix, a copy taken by configureFilters, is
     * read when mixing.
     */
    private final List<AudioGrabber> mixGrabbers = new ArrayList<>();
    private final List<AudioGrabber> configuredMix = new ArrayList<>();
    /** 混音源送来的、待混入的采样 */
    private short[] mixPcm = new short[0];
    /**
     * Number of values in mixPcm waiting to be added; mixIn clears it, so each mix frame is added
     * once.
     */
    private int mixLength;

    public AudioGrabber(String path) {
        this.path = path;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            // A file with no audio track leaves started false, so every read returns null.
            if (format == null) {
                Log.e(TAG, "no audio track in " + path);
                readFrameRET = -1;
                return;
            }
            oriSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                lengthInTime = format.getLong(MediaFormat.KEY_DURATION);
            }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            started = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + path, e);
            readFrameRET = -1;
            // Resets the state left by a partial start.
            release();
        }
    }

    public synchronized void release() {
        if (decoder != null) {
            try {
                if (started) {
                    decoder.stop();
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "stop", e);
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        started = false;
        inputDone = false;
        outputDone = false;
        pcmStart = pcmEnd = 0;
        // -1 means the source position is unknown until the next kept decoder buffer sets it.
        pcmPosition = -1;
        skipUntil = -1;
        fifoLength = 0;
    }

    /** 时长，微秒 */
    public long getLengthInTime() {
        return lengthInTime;
    }

    public int getOriSampleRate() {
        return oriSampleRate;
    }

    /** 输出采样率：倍速靠重采样实现，输出采样率不变 */
    public int getSampleRate() {
        return oriSampleRate;
    }

    public int getAudioChannels() {
        return channels;
    }

    public int getAudioFrameSize() {
        return FRAME_SIZE;
    }

    public int getLengthInSamples() {
        // Per channel: 3,000,000 µs at 44100 Hz gives 132300.
        return (int) (lengthInTime * oriSampleRate / 1000000L);
    }

    /** 跳到 timestamp（毫秒） */
    public synchronized void setTimestamp(long timestamp) {
        // Negative times are treated as 0.
        long ms = Math.max(0, timestamp);
        if (started) {
            // Seeks to the sync sample at or before the target, so decoding can start early;
            // skipUntil trims the extra. The flush discards buffers still queued from the old
            // position.
            extractor.seekTo(ms * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            decoder.flush();
            inputDone = false;
            outputDone = false;
        }
        pcmStart = pcmEnd = 0;
        fifoLength = 0;
        mixLength = 0;
        // For 1500 ms at 44100 Hz, output starts at sample 66150. Before start only this is set,
        // so the first decode from the beginning is trimmed to it.
        skipUntil = ms * oriSampleRate / 1000;
        pcmPosition = -1;
        nowAudioPlayTime = ms;
        // Clears any end-of-stream flag so reading can go on.
        readFrameRET = 0;
    }

    /** 播放位置被外部改到 milliseconds（毫秒）时，从那里重新解码 */
    public synchronized void setPlayAudioTime(long milliseconds) {
        setTimestamp(milliseconds);
    }

    /** 下一帧在源里的时间，毫秒 */
    public double getNowAudioPlayTime() {
        return nowAudioPlayTime;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        // Zero or negative speeds fall back to normal speed.
        this.audioSpeed = audioSpeed > 0 ? audioSpeed : 1f;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public float getStartFadeInTime() {
        return startFadeInTime;
    }

    /** 从 start 秒起，用 time 秒从静音升到原音量 */
    public void setFadeInTime(float start, float time) {
        // Gain rises linearly as (t - start) / time: with start 2 and time 1, the sample at 2.5 s
        // plays at half volume.
        startFadeInTime = start;
        fadeInTime = time;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public float getStartFadeOutTime() {
        return startFadeOutTime;
    }

    /** 到 start 秒为止，最后 time 秒降到静音 */
    public void setFadeOutTime(float start, float time) {
        // Gain falls as (start - t) / time from start - time on and is 0 from start: with start 10
        // and time 2, 9 s plays at half volume.
        startFadeOutTime = start;
        fadeOutTime = time;
    }

    /**
     * 读一帧：FRAME_SIZE 个采样（每个采样 channels 个 16 位值，小端），已处理倍速、音量、淡入淡出和混音；
     * 到结尾返回 null
     */
    public synchronized byte[] readSample() {
        // One extra sample gives the last interpolated output its right neighbour: at speed 1.5
        // this asks for 1537.
        int need = (int) Math.ceil(FRAME_SIZE * audioSpeed) + 1;
        // If decoding ended with some data left, a short frame is built; its missing tail stays
        // zero, i.e. silence.
        if (!fill(need) && available() == 0) {
            readFrameRET = -1;
            return null;
        }
        int have = available();
        short[] out = new short[FRAME_SIZE * channels];
        double step = audioSpeed;
        for (int i = 0; i < FRAME_SIZE; i++) {
            // Source index for output i: at speed 1.5, output 3 sits at 4.5 and is an even blend
            // of samples 4 and 5.
            double src = i * step;
            int s0 = (int) src;
            if (s0 >= have) {
                break;
            }
            // At the end of the data the last sample is repeated rather than read past have.
            int s1 = Math.min(s0 + 1, have - 1);
            double frac = src - s0;
            for (int c = 0; c < channels; c++) {
                int a = pcm[pcmStart + s0 * channels + c];
                int b = pcm[pcmStart + s1 * channels + c];
                out[i * channels + c] = (short) Math.round(a + (b - a) * frac);
            }
        }
        // Advances the source by the span just played: 1536 samples at speed 1.5, or fewer if less
        // was left.
        int consumed = Math.min(have, (int) Math.round(FRAME_SIZE * step));
        // Taken before advancing, so fades use the source time of the frame's first sample.
        double startSec = pcmPosition / (double) oriSampleRate;
        pcmStart += consumed * channels;
        pcmPosition += consumed;
        // For example, pcmPosition 67686 at 44100 Hz is about 1534.8 ms.
        nowAudioPlayTime = pcmPosition * 1000.0 / oriSampleRate;
        // Volume and fades apply before mixing, so mix sources keep their own levels.
        applyGain(out, startSec, step);
        mixIn(out);
        readFrameRET = 0;
        return toBytes(out);
    }

    /** 从读取 fifo 取 fifoSize 字节，不够时先读帧补足；到结尾时返回剩下的或 null */
    public synchronized byte[] readSampleFromFifo(int fifoSize) {
        // A stereo frame is 1024 * 2 * 2 = 4096 bytes; asking for 3000 decodes one frame, returns
        // 3000 bytes and keeps 1096 for the next call.
        while (fifoLength < fifoSize) {
            byte[] frame = readSample();
            if (frame == null) {
                break;
            }
            ensureFifo(fifoLength + frame.length);
            System.arraycopy(frame, 0, fifo, fifoLength, frame.length);
            fifoLength += frame.length;
        }
        // At the end, the remainder comes back shorter than asked, then null.
        if (fifoLength == 0) {
            return null;
        }
        int n = Math.min(fifoSize, fifoLength);
        byte[] result = new byte[n];
        System.arraycopy(fifo, 0, result, 0, n);
        // Moves the leftover bytes to the front.
        System.arraycopy(fifo, n, fifo, 0, fifoLength - n);
        fifoLength -= n;
        return result;
    }

    /** 读取 fifo 里现有的字节数 */
    public synchronized int getReadFifoSampleSize() {
        return fifoLength;
    }

    /** 0：还能读；-1：已到结尾且 fifo 已空 */
    public synchronized int getReadSampleFifoFlag() {
        // Reports the end only after the last read hit it and the fifo has been drained.
        return readFrameRET < 0 && fifoLength == 0 ? -1 : 0;
    }

    /** 最近一次读帧的结果：0 成功，-1 到结尾或出错 */
    public int getReadFrameRET() {
        return readFrameRET;
    }

    /** 丢掉 fifo 和已解出的数据，从当前播放时间重新解码 */
    public synchronized void resetSysReadSamplesTime() {
        // nowAudioPlayTime already points past every frame read, so bytes still in the fifo are
        // dropped and decoding resumes after them.
        setTimestamp(Math.round(nowAudioPlayTime));
    }

    public synchronized void flushBuffersAuido() {
        resetSysReadSamplesTime();
    }

    /** 各混音源读一帧，交给本解码器在下一次 readSample 时混入；都读不到时返回 false */
    public synchronized boolean mixAudioReadSample() {
        // Holds this grabber's lock, then each mix source's lock in turn while reading from it.
        boolean any = false;
        for (AudioGrabber mix : configuredMix) {
            byte[] frame = mix.readSample();
            if (frame == null) {
                continue;
            }
            any = true;
            ShortBuffer samples = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            int count = samples.remaining();
            if (mixPcm.length < count) {
                mixPcm = java.util.Arrays.copyOf(mixPcm, count);
            }
            for (int i = 0; i < count; i++) {
                // Values are summed index by index in interleaved order and clamped to 16 bits;
                // without a readSample in between, further calls keep adding onto the same
                // samples.
                int sum = (i < mixLength ? mixPcm[i] : 0) + samples.get(i);
                mixPcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            }
            mixLength = Math.max(mixLength, count);
        }
        return any;
    }

    /** 当前生效的混音源是否正是这些 */
    public synchronized boolean comparisonMixAudios(List<AudioGrabber> mixList) {
        // Order does not matter; addMixAudioSource keeps duplicates out, so size plus containsAll
        // means the same set.
        return configuredMix.size() == mixList.size() && configuredMix.containsAll(mixList);
    }

    public synchronized void clearMixGrabber() {
        mixGrabbers.clear();
    }

    public synchronized void addMixAudioSource(AudioGrabber grabber) {
        // Ignores null, this grabber itself and sources already added.
        if (grabber != null && grabber != this && !mixGrabbers.contains(grabber)) {
            mixGrabbers.add(grabber);
        }
    }

    /** 让加入的混音源生效 */
    public synchronized void configureFilters() {
        // Clearing or adding sources changes nothing heard until this copy is taken.
        configuredMix.clear();
        configuredMix.addAll(mixGrabbers);
        // Mix samples collected for the old set are dropped.
        mixLength = 0;
    }

    private int available() {
        // Per-channel samples; the max guards against a zero channel count.
        return (pcmEnd - pcmStart) / Math.max(1, channels);
    }

    private void applyGain(short[] out, double startSec, double step) {
        for (int i = 0; i < out.length / channels; i++) {
            // Source time of output sample i: each output step covers step source samples.
            double t = startSec + i * step / oriSampleRate;
            double gain = volume;
            if (fadeInTime > 0 && t >= startFadeInTime && t < startFadeInTime + fadeInTime) {
                gain *= (t - startFadeInTime) / fadeInTime;
            }
            if (fadeOutTime > 0 && t > startFadeOutTime - fadeOutTime) {
                gain *= Math.max(0, (startFadeOutTime - t) / fadeOutTime);
            }
            // Samples at full gain are left untouched.
            if (gain == 1) {
                continue;
            }
            for (int c = 0; c < channels; c++) {
                int v = (int) Math.round(out[i * channels + c] * gain);
                // Clamped: a value of 20000 at volume 2 becomes 32767, not an overflowed negative.
                out[i * channels + c] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            }
        }
    }

    private void mixIn(short[] out) {
        int n = Math.min(out.length, mixLength);
        for (int i = 0; i < n; i++) {
            int v = out[i] + mixPcm[i];
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
        // Pending mix samples are used up by this frame.
        mixLength = 0;
    }

    private static byte[] toBytes(short[] samples) {
        // Little-endian, matching the decoder output and AudioDevice's 16-bit PCM.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    private void ensureFifo(int size) {
        if (fifo.length < size) {
            // At least doubles, so repeated appends copy rarely.
            fifo = java.util.Arrays.copyOf(fifo, Math.max(size, fifo.length * 2));
        }
    }

    /** 解码直到至少有 samples 个采样可用；解码器已到结尾时返回 false */
    private boolean fill(int samples) {
        // Moves unread data to the front, so new output is always appended at pcmEnd.
        if (pcmStart > 0) {
            System.arraycopy(pcm, pcmStart, pcm, 0, pcmEnd - pcmStart);
            pcmEnd -= pcmStart;
            pcmStart = 0;
        }
        int emptyTries = 0;
        while (available() < samples) {
            // Gives up when not started, when the decoder has finished, or after too many empty
            // tries.
            if (!started || outputDone || emptyTries >= MAX_EMPTY_TRIES) {
                return false;
            }
            if (!inputDone) {
                int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inIndex >= 0) {
                    ByteBuffer in = decoder.getInputBuffer(inIndex);
                    // A negative size means the track has ended, so end of stream is queued
                    // instead.
                    int size = in == null ? -1 : extractor.readSampleData(in, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The extractor's time travels with the data and comes back as
                        // presentationTimeUs.
                        decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Counts held in the old rate are rescaled to keep the same time: skipUntil 66150 at
            // 44100 Hz becomes 72000 at 48000 Hz.
            if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat out = decoder.getOutputFormat();
                if (out.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    channels = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                if (out.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    int rate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    if (skipUntil > 0) {
                        skipUntil = skipUntil * rate / oriSampleRate;
                    }
                    if (pcmPosition > 0) {
                        pcmPosition = pcmPosition * rate / oriSampleRate;
                    }
                    oriSampleRate = rate;
                }
                continue;
            }
            if (outIndex < 0) {
                emptyTries++;
                continue;
            }
            emptyTries = 0;
            ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
            if (buffer != null && info.size > 0) {
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                ShortBuffer shorts = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                int count = shorts.remaining();
                // The buffer's first sample in per-channel samples: 1,480,000 µs at 44100 Hz is
                // sample 65268.
                long position = info.presentationTimeUs * oriSampleRate / 1000000L;
                int skip = 0;
                if (skipUntil > position) {
                    // Skip is counted in values: 66150 - 65268 = 882 stereo samples gives 1764; a
                    // buffer lying wholly before the target is dropped.
                    skip = (int) Math.min(count, (skipUntil - position) * channels);
                }
                // Only the first kept buffer after a seek or release sets the position.
                if (pcmPosition < 0 && count > skip) {
                    pcmPosition = position + skip / Math.max(1, channels);
                }
                if (pcm.length < pcmEnd + count - skip) {
                    pcm = java.util.Arrays.copyOf(pcm, Math.max(pcmEnd + count - skip, pcm.length * 2));
                }
                shorts.position(skip);
                shorts.get(pcm, pcmEnd, count - skip);
                pcmEnd += count - skip;
            }
            decoder.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputDone = true;
            }
        }
        // If no kept buffer has set the position yet, it falls back to the seek target, or 0 with
        // none.
        if (pcmPosition < 0) {
            pcmPosition = Math.max(0, skipUntil);
        }
        return true;
    }
}
