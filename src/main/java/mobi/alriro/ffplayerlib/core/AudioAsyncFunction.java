/*
 * A timeline audio clip's view of its sound source: the speed, volume and play-speed multiple it
 * keeps, the seek and frame checks, and the sync calls that push each setting to the source. The
 * lengths and time units are left to implementations.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 时间轴上的音频片段对音源的控制：设置先记在片段上，再用 sync 系列方法同步给音源
 */
public interface AudioAsyncFunction {

    boolean checkAudioStatusChanges();

    void configureAudioFilters();

    float getAudioSpeed();

    void setAudioSpeed(float audioSpeed);

    float getAudioVolume();

    void setAudioVolume(float audioVolume);

    float getPlaySpeedMultiple();

    void setPlaySpeedMultiple(float playSpeedMultiple);

    boolean seekAudioByTime(long milliseconds);

    boolean seekFrameByTime(long time);

    boolean containsByFrame(long time);

    void syncAudioSpeed();

    void syncAudioVolume();

    void syncFadeTime();

    double getLengthInTime();
}
