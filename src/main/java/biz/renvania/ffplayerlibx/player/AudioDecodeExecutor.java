/*
 * Single shared audio hub, created lazily, that holds the playing track, its audio device and two
 * single-thread executors. asyWriteSamples queues decoded samples on the write executor, and
 * writeToDevice writes them under deviceLock. release nulls and frees the device under the same
 * lock, so a write still queued when release runs does nothing. iniTrack must run first, because
 * source changes are ignored and checkAudioDeviceValid cannot rebuild the device until a track is
 * set. Mixed track samples take a separate, synchronous path to the registered subscriber.
 */
package biz.renvania.ffplayerlibx.player;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.AudioDevice;

import app.altevo.AudioMediaSource;
import app.altevo.TrackAudioSource;

/**
 * 音频解码执行器
 */
public class AudioDecodeExecutor {

    private static AudioDecodeExecutor videoDecodeExecutor;

    /**
     * Each executor is single-threaded and runs its tasks in submission order, so sample writes
     * reach the device in the order they were pushed and pushRun tasks never overlap.
     */
    private Executor executor, writeAudioExecutor;

    public interface AudioWriteSubscribe {

        void writeSamples(byte[] tempBuffer, int sampleBytes);
    }

    private AudioDecodeExecutor() {
        executor = Executors.newSingleThreadExecutor();
        writeAudioExecutor = Executors.newSingleThreadExecutor();
    }

    public static AudioDecodeExecutor getAudioDecodeExecutor() {
        if (videoDecodeExecutor == null) {
            videoDecodeExecutor = new AudioDecodeExecutor();
        }
        return videoDecodeExecutor;
    }

    private TrackAudioSource trackAudioSource;

    private AudioWriteSubscribe audioWriteSubscribe;

    public void setAudioWriteSubscriber(AudioWriteSubscribe executorCallback) {
        this.audioWriteSubscribe = executorCallback;
    }

    private boolean isPlayAudio = true;
    private volatile AudioDevice audioDevice;
    private final Object deviceLock = new Object();

    /**
     * 添加播放源
     *
     * @param audioSource 音频源
     */
    public synchronized void addPlaySource(final AudioMediaSource audioSource) {
        if (trackAudioSource != null) {
            trackAudioSource.addSource(audioSource);
        }
    }

    /**
     * 异步写入音频采样数据
     *
     * @param samples 采样数据
     */
    public synchronized void asyWriteSamples(final byte[] samples) {
        // Samples are dropped rather than queued when playback is off or there is no device; a
        // release that happens after this check is handled in writeToDevice.
        if (samples == null || !isPlayAudio || audioDevice == null) {
            return;
        }
        writeAudioExecutor.execute(() -> writeToDevice(samples));
    }

    public void checkAudioDeviceValid() {
        // Rebuilds the device only when release has cleared it and a track is known; with a live
        // device it does nothing.
        if (audioDevice == null && trackAudioSource != null) {
            audioDevice = new AudioDevice(trackAudioSource.layer, trackAudioSource.index);
        }
    }

    /**
     * 删除播放源
     *
     * @param audioSource 音频源
     */
    public synchronized void delPlaySource(final AudioMediaSource audioSource) {
        if (trackAudioSource != null) {
            trackAudioSource.removeSource(audioSource);
        }
    }

    public AudioWriteSubscribe getAudioWriteSubscribe() {
        return audioWriteSubscribe;
    }

    public void iniTrack(TrackAudioSource trackAudioSource) {
        this.trackAudioSource = trackAudioSource;
        // A null track throws NullPointerException when its layer is read.
        audioDevice = new AudioDevice(trackAudioSource.layer, trackAudioSource.index);
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    /**
     * 发布音频采样数据
     *
     * @param tempBuffer  采样数据
     * @param sampleBytes 数据长度
     */
    public void publishAudioSamples(byte[] tempBuffer, int sampleBytes) {
        if (audioWriteSubscribe != null) {
            audioWriteSubscribe.writeSamples(tempBuffer, sampleBytes);
        }
    }

    /**
     * 发布轨道上各音源接下来 millis 毫秒的混音；没有轨道时什么也不做
     *
     * @param millis 时长（毫秒）
     */
    public void publishTrackSamples(long millis) {
        // The field is read once into a local so the null check and both uses see the same track.
        // For example, a layer of 44100 and millis of 20 give 44100 * 20 / 1000 = 882.
        TrackAudioSource track = trackAudioSource;
        if (track != null) {
            // The size is in samples per channel, as the subscriber counts time at the track's rate.
            publishAudioSamples(track.mixSamples(millis), (int) (track.layer * millis / 1000));
        }
    }

    /**
     * 放入执行线程并执行
     *
     * @param runnable 执行体
     */
    public synchronized void pushRun(Runnable runnable) {
        executor.execute(runnable);
    }

    public void release() {
        synchronized (deviceLock) {
            // Clears the field before releasing, under the lock that writeToDevice holds, so no
            // write can start on a device being freed; a failing release is printed, not thrown.
            AudioDevice audioDevice = this.audioDevice;
            this.audioDevice = null;
            if (audioDevice != null) {
                try {
                    audioDevice.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 执行写入音频设备
     *
     * @param samples 音频采样数据
     */
    private void writeToDevice(byte[] samples) {
        synchronized (deviceLock) {
            AudioDevice audioDevice = this.audioDevice;
            if (audioDevice != null) audioDevice.writeSamples(samples);
        }
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

}
