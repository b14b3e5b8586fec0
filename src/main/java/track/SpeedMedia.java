/*
 * Represents one audio clip on a timeline and pushes its speed, volume, mute and fade settings
 * into an AudioMediaSource. Both constructors give the clip equal timeline and source ranges. On
 * each play-time update the settings are written to the source, and on audio-synced ticks the
 * timeline time is mapped onto the source clock to fetch a frame. cloneMedia and the memento
 * methods copy the clip's own settings.
 */
package track;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncType;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.AudioMediaPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import app.altevo.AudioMediaSource;
import playback.SpeedConfig;

/**
 * 音频片段：速度、音量、静音与淡入淡出
 */
public class SpeedMedia extends MediaObject {

    /**
     * getPlaySpeed multiplies this by speedConfig.speed when a config is set.
     */
    public float speedMultiple = 1.0f;

    // 外部（变速装饰）设置的速度，可以为 null
    public SpeedConfig speedConfig;

    /**
     * While true the source gets volume 0, but volume is kept, so unmuting restores the level.
     */
    public boolean muted;

    public float volume = 1.0f;

    public long fadeInTime;

    public long fadeOutTime;

    public String musicName;

    public String musicAuthor;

    // 源时间轴上的时间
    private final PlayTime sourceTime = new PlayTime();

    public SpeedMedia(MediaPath mediaPath) {
        super(mediaPath);
        MediaSource mediaSource = getSource();
        // With no source the clip gets an empty 0..0 range.
        long duration = mediaSource == null ? 0 : mediaSource.getSourceTime();
        setStartTime(0);
        setEndTime(duration);
        setSourceTimeRange(0, duration);
    }

    /**
     * @param start 开始时间，同时是源的开始时间
     * @param end   结束时间，同时是源的结束时间
     */
    public SpeedMedia(MediaPath mediaPath, long start, long end) {
        super(mediaPath);
        setStartTime(start);
        setEndTime(end);
        setSourceTimeRange(start, end);
    }

    @Override
    public void onIniPart(MediaPath mediaPath) {
    }

    @Override
    public MediaSource createMediaSource(MediaPath mediaPath) {
        AudioMediaSource audioSource = new AudioMediaSource();
        audioSource.init(mediaPath);
        return audioSource;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    /**
     * @return 实际播放速度：自身速度乘以外部速度
     */
    public float getPlaySpeed() {
        // Example: 1.5 with a config speed of 2 plays at 3.0; with no config it stays 1.5.
        return speedConfig == null ? speedMultiple : speedMultiple * speedConfig.speed;
    }

    /**
     * 把速度、音量与淡入淡出写入音频源
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        MediaSource mediaSource = source;
        // Any other source type, or none, gets no settings and no frame.
        if (!(mediaSource instanceof AudioMediaSource)) {
            return;
        }
        AudioMediaSource audioSource = (AudioMediaSource) mediaSource;
        audioSource.setSpeed(getPlaySpeed());
        audioSource.setVolume(muted ? 0 : volume);
        audioSource.setFadeIn(getStartSourceTime(), fadeInTime);
        // The fade-out is counted back from the source end: an end of 10000 with fadeOutTime 2000
        // starts it at 8000.
        audioSource.setFadeOut(getEndSourceTime() - fadeOutTime, fadeOutTime);
        if (playTime.getSyncType() == SyncType.AUDIO) {
            // Timeline 5000 with start 2000 and source start 1000 maps to source time 4000. The
            // single sourceTime object is reused on every tick.
            sourceTime.setTimestamp(playTime.getTimestamp() - getStartTime() + getStartSourceTime())
                    .setSyncType(SyncType.AUDIO)
                    .setPlaying(playTime.isPlaying())
                    .setExport(playTime.isExport());
            audioSource.getFrame(sourceTime);
        }
    }

    @Override
    public MediaObject cloneMedia() {
        SpeedMedia copy = new SpeedMedia(getMediaPath(), getStartTime(), getEndTime());
        // The constructor made the source range equal to the timeline range, so the real source
        // range is copied afterwards.
        copy.setSourceTimeRange(getStartSourceTime(), getEndSourceTime());
        copy.speedMultiple = speedMultiple;
        copy.muted = muted;
        copy.volume = volume;
        copy.fadeInTime = fadeInTime;
        copy.fadeOutTime = fadeOutTime;
        copy.musicName = musicName;
        copy.musicAuthor = musicAuthor;
        return copy;
    }

    @Override
    public MediaPartXMeo onCreateMemento() {
        // Only these clip settings go into the memento; the time ranges and speedConfig are not
        // written here.
        AudioMediaPartMeo meo = new AudioMediaPartMeo();
        meo.setAudioSpeed(speedMultiple);
        meo.setAudioVolume(volume);
        meo.setMute(muted);
        meo.setFadeInTime(fadeInTime);
        meo.setFadeOutTime(fadeOutTime);
        meo.setMusicName(musicName);
        meo.setMusicAuthor(musicAuthor);
        return meo;
    }

    @Override
    public void onRestoreFromMemento(MediaPartXMeo meo) {
        // A memento of another type leaves the clip unchanged.
        if (!(meo instanceof AudioMediaPartMeo)) {
            return;
        }
        AudioMediaPartMeo audioMeo = (AudioMediaPartMeo) meo;
        speedMultiple = audioMeo.getAudioSpeed();
        volume = audioMeo.getAudioVolume();
        muted = audioMeo.isMute();
        fadeInTime = audioMeo.getFadeInTime();
        fadeOutTime = audioMeo.getFadeOutTime();
        musicName = audioMeo.getMusicName();
        musicAuthor = audioMeo.getMusicAuthor();
    }
}
