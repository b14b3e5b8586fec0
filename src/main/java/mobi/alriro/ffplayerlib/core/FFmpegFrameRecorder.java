/*
 * Records a clip frame by frame. startUnsafe picks a bitrate and opens a MediaCodecRecorder21;
 * recordImage turns each raw pixel array into a Bitmap, and recordAudio pulls one chunk from the
 * AudioGrabber and matches its channel count. Video timestamps come from a frame counter, audio
 * ones from a running count of sample frames, and startUnsafe resets both. With no recorder both
 * record methods return false.
 */
package mobi.alriro.ffplayerlib.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 逐帧录制器：收下一帧帧原始像素和音频解码器读出的采样，交给 MediaCodecRecorder21 编码写入文件。
 * 帧和采样的时间戳按帧率和采样数依次递增。
 */
public class FFmpegFrameRecorder {
    private final String path;
    private final int width;
    private final int height;
    private int sampleRate = 44100;
    private double frameRate = 25;
    private int videoBitrate;
    private double videoQuality = -1;
    private double audioQuality = -1;
    private int audioChannels = 1;
    private AudioGrabber audioGrabber;

    private MediaCodecRecorder21 recorder;
    private Bitmap frame;
    private long frameNumber;
    private long audioSamples;

    public FFmpegFrameRecorder(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    /**
     * 画质（数值越小越好，0 为最好）；没有给码率时用它估算码率
     */
    public void setVideoQuality(double videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setAudioQuality(double audioQuality) {
        this.audioQuality = audioQuality;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    /** recordAudio 从这个解码器读取采样 */
    public void setAudioGrabber(AudioGrabber audioGrabber) {
        this.audioGrabber = audioGrabber;
    }

    /**
     * 打开编码器和输出文件
     */
    public void startUnsafe() {
        int bitrate = videoBitrate;
        if (bitrate <= 0) {
            // 画质 0..51 对应每像素 8 到 1 比特左右
            double q = videoQuality >= 0 ? videoQuality : 23;
            // Example: quality 23 gives 8 - 23*7/51 ≈ 4.84 bits per pixel, so 1280x720 at 25 fps
            // gets about 13.9 Mbit/s; quality 51 or more is held at 1 bit per pixel.
            double bitsPerPixel = Math.max(1, 8 - q * 7 / 51);
            bitrate = (int) (width * height * frameRate * bitsPerPixel / 8);
        }
        recorder = new MediaCodecRecorder21(width, height, (int) Math.round(frameRate), sampleRate, bitrate);
        // Set before prepare, which reads it when it configures the audio encoder.
        recorder.audioChannels = audioChannels;
        // On failure the partly built encoders are released and recorder stays null.
        if (!recorder.prepare(path)) {
            recorder.releaseEncoder();
            recorder = null;
        }
        frameNumber = 0;
        audioSamples = 0;
    }

    /**
     * 编码一帧：像素为 ARGB_8888 的 copyPixelsToBuffer 排列（每像素 4 字节）或 RGB_565（每像素 2 字节）
     */
    public synchronized boolean recordImage(byte[] pixels) {
        if (recorder == null || pixels == null) {
            return false;
        }
        // Chosen by length: at least width*height*4 bytes is taken as ARGB_8888, anything shorter
        // as RGB_565.
        Bitmap.Config config = pixels.length >= width * height * 4 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // The Bitmap is reused across frames and rebuilt only when the pixel format switches.
        if (frame == null || frame.getConfig() != config) {
            frame = Bitmap.createBitmap(width, height, config);
        }
        frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        // Computed before the counter advances, so frame 0 is at 0 ms; at 30 fps frame 1 rounds
        // from 33.3 to 33 ms.
        long timestamp = Math.round(frameNumber * 1000 / frameRate);
        frameNumber++;
        return recorder.recordImage(frame, timestamp);
    }

    /**
     * 从音频解码器读一帧采样并编码
     */
    public synchronized boolean recordAudio() {
        if (recorder == null || audioGrabber == null) {
            return false;
        }
        byte[] samples = audioGrabber.readSample();
        if (samples == null) {
            return false;
        }
        // A reported count below 1 is treated as mono so the remix divisions stay valid.
        int channels = Math.max(1, audioGrabber.getAudioChannels());
        if (channels != audioChannels) {
            samples = remix(samples, channels, audioChannels);
        }
        // Derived from the total written so far, so rounding never accumulates: after 1024 frames
        // at 44100 Hz the next chunk starts at 23 ms.
        long timestamp = audioSamples * 1000 / sampleRate;
        audioSamples += samples.length / (2 * audioChannels);
        return recorder.recordSample(samples, timestamp);
    }

    /** 声道数不同时：多声道取平均降到单声道，单声道复制升到多声道 */
    private static byte[] remix(byte[] samples, int from, int to) {
        // Bytes that do not fill a whole frame are dropped. Example: stereo samples 1000 and -200
        // average to 400, written once for mono or copied to every output channel.
        int frames = samples.length / (2 * from);
        byte[] out = new byte[frames * 2 * to];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < from; c++) {
                int index = (i * from + c) * 2;
                sum += (short) ((samples[index] & 0xff) | (samples[index + 1] << 8));
            }
            short value = (short) (sum / from);
            for (int c = 0; c < to; c++) {
                int index = (i * to + c) * 2;
                out[index] = (byte) value;
                out[index + 1] = (byte) (value >> 8);
            }
        }
        return out;
    }

    public synchronized void stop() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
    }
}
