/*
 * The controls a sound source offers: its data source, volume, speed, seeking and reconfiguring of
 * its mix filters when their settings have changed.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 音源的播放控制：数据源、音量、倍速、跳转和滤镜（混音）配置
 */
public interface AudioFunction {

    void setDataSource(String path);

    void setAudioVolume(float volume);

    float getAudioVolume();

    void setAudioSpeed(float speed);

    float getAudioSpeed();

    boolean seekFrameByTime(long timestamp);

    boolean seekAudioByTime(long timestamp);

    /**
     * @return 混音等设置是否有变化，需要重新 configureAudioFilters
     */
    boolean checkAudioStatusChanges();

    void configureAudioFilters();
}
