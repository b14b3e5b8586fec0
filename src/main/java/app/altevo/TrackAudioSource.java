package app.altevo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频混合轨道：正在播放的音频源，以及输出设备的采样率（layer）和声道数（index）
 */
public class TrackAudioSource {

    public int layer = 44100;

    public int index = 2;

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
}
