/*
 * Mixes the registered audio sources into one block of interleaved 16-bit PCM. Each source is
 * first moved to the start of the block. Its grabber's FIFO is then read for the same span at the
 * source's own rate. Those samples are resampled by nearest lower index, summed as ints across
 * sources, and clamped to the short range.
 */
package app.altevo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import biz.renvania.ffplayerlibx.PlayTime;
import mobi.alriro.ffplayerlib.core.AudioGrabber;

/**
 * 音频混合轨道：正在播放的音频源，以及输出设备的采样率（layer）和声道数（index）
 */
public class TrackAudioSource {

    public int layer = 44100;

    public int index = 2;

    /**
     * Copy-on-write lets sources be added or removed while a mix iterates over a snapshot;
     * addSource skips a source already present.
     */
    private final List<AudioMediaSource> sources = new CopyOnWriteArrayList<>();

    public TrackAudioSource() {
    }

    public void addSource(AudioMediaSource source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeSource(AudioMediaSource source) {
        sources.remove(source);
    }

    /**
     * 混合各音源接下来 millis 毫秒的采样：输出 layer 采样率、index 声道的 16 位 PCM（小端），没有音源时为静音。
     * 音源的时间轴停在这一段的末尾；解码位置离这一段的开头太远的音源先跳过去。
     */
    public byte[] mixSamples(long millis) {
        // Example: layer 44100 and millis 20 give 882 output frames, so sum holds 1764 ints for 2
        // channels.
        int count = (int) (layer * millis / 1000);
        int[] sum = new int[count * index];
        for (AudioMediaSource source : sources) {
            AudioGrabber grabber = source.grabber;
            if (grabber == null) {
                continue;
            }
            source.computeFrameCached(new PlayTime().setTimestamp(Math.max(0, source.getTimeline().getTimestamp() - millis)));
            int channels = grabber.getAudioChannels();
            // Source frames covering the same time: 882 output frames at a 48000 Hz source need
            // round(882 * 48000 / 44100) = 960.
            int need = (int) Math.round(count * (double) grabber.getSampleRate() / layer);
            byte[] bytes = grabber.readSampleFromFifo(need * channels * 2);
            if (bytes == null) {
                continue;
            }
            int have = bytes.length / (channels * 2);
            // 按时间位置取最近的源采样；单声道复制到各声道，多出的声道取最后一个
            for (int i = 0; i < count; i++) {
                // With need 960 and count 882, output frame 441 takes source frame 441 * 960 / 882
                // = 480.
                int s = (int) ((long) i * need / count);
                // A short FIFO read leaves the rest of this source's share of the block silent.
                if (s >= have) {
                    break;
                }
                for (int c = 0; c < index; c++) {
                    int at = (s * channels + Math.min(c, channels - 1)) * 2;
                    sum[i * index + c] += (short) ((bytes[at] & 0xff) | (bytes[at + 1] << 8));
                }
            }
        }
        byte[] out = new byte[sum.length * 2];
        for (int i = 0; i < sum.length; i++) {
            int v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i]));
            out[i * 2] = (byte) v;
            out[i * 2 + 1] = (byte) (v >> 8);
        }
        return out;
    }
}
