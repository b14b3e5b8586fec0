/*
 * Streams 16-bit PCM to the music stream through an AudioTrack that starts playing as soon as it
 * is built.
 */
package mobi.alriro.ffplayerlib.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 播放 16 位 PCM 的音频输出（AudioTrack 流模式）
 */
public class AudioDevice {
    private AudioTrack track;

    public AudioDevice(int sampleRate, int channels) {
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // At least a tenth of a second of audio: 44100 Hz stereo gives 44100 * 2 * 2 / 10 = 17640
        // bytes, unless the platform minimum is larger.
        int bufferSize = Math.max(minSize, sampleRate * channels * 2 / 10);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // Playing before any data arrives means each written block is heard straight away; a write
        // waits while the buffer is full.
        track.play();
    }

    /** 写入一段采样（阻塞到写完） */
    public synchronized void writeSamples(byte[] samples) {
        if (track != null && samples != null) {
            track.write(samples, 0, samples.length);
        }
    }

    public synchronized void release() {
        if (track != null) {
            // stop may throw if the track never reached a playing state; release still runs.
            try {
                track.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            track.release();
            track = null;
        }
    }
}
