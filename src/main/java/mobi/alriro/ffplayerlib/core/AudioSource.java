/*
 * Wraps one AudioGrabber per audio file and stores volume, speed, fade and mix-target settings,
 * marking audioStateChange only when a value really changes. A caller polls
 * checkAudioStatusChanges and then calls configureAudioFilters, which pushes all stored settings
 * to the grabber at once and clears the flag. Setters stay cheap and may run many times between
 * two configurations. Reads, seeks and length queries go to the grabber, and return 0, null, false
 * or a negative code while no grabber is open.
 */
package mobi.alriro.ffplayerlib.core;

/**
 * 一个音频文件（背景音乐、录音等）：包一个 AudioGrabber，设置（音量、倍速、淡入淡出、混音对象）
 * 先记下来，在 configureAudioFilters 时交给解码器。时间单位为毫秒。
 */
public class AudioSource extends MediaSource implements AudioFunction, AudioReadSampleInterface, Cloneable {

    public String audioPath;
    private String musicName;
    private String musicAuthor;
    private AudioGrabber mAudioGrabber;
    /** 本音源混入的主解码器，为 null 时本音源单独输出 */
    private AudioGrabber mainMixAudioGrabber;

    private float audioVolume = 1f;
    private float audioSpeed = 1f;
    private float startFadeInTime;
    private float fadeInTime;
    private float startFadeOutTime;
    private float fadeOutTime;
    /**
     * Dirty flag: set by setDataSource, clone and any setter whose value differs, and cleared only
     * by configureAudioFilters.
     */
    private boolean audioStateChange;

    @Override
    public void setDataSource(String path) {
        audioPath = path;
        // The previous grabber is released before it is replaced, so a source holds at most one
        // open grabber.
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
        }
        mAudioGrabber = new AudioGrabber(path);
        mAudioGrabber.start();
        // A new grabber has none of the stored settings yet, so the next configureAudioFilters
        // must push them.
        audioStateChange = true;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public AudioGrabber getmAudioGrabber() {
        return mAudioGrabber;
    }

    /** 时长，毫秒 */
    public long getLengthInTime() {
        return mAudioGrabber != null ? mAudioGrabber.getLengthInTime() / 1000 : 0;
    }

    public int getLengthInSamples() {
        return mAudioGrabber != null ? mAudioGrabber.getLengthInSamples() : 0;
    }

    /** 一帧采样的时长，毫秒 */
    public double getWaitTime() {
        if (mAudioGrabber == null || mAudioGrabber.getOriSampleRate() <= 0) {
            return 0;
        }
        // Frame size over sample rate, in ms: 1024 samples at 44100 Hz give about 23.2 ms. A
        // missing grabber or a rate of zero or less yields 0 instead of dividing by zero.
        return mAudioGrabber.getAudioFrameSize() * 1000.0 / mAudioGrabber.getOriSampleRate();
    }

    public double getNowAudioPlayTime() {
        return mAudioGrabber != null ? mAudioGrabber.getNowAudioPlayTime() : 0;
    }

    public void seekTime(long milliseconds) {
        if (mAudioGrabber != null) {
            mAudioGrabber.setTimestamp(milliseconds);
        }
    }

    @Override
    public boolean seekFrameByTime(long timestamp) {
        return seekAudioByTime(timestamp);
    }

    @Override
    public boolean seekAudioByTime(long timestamp) {
        // Timestamps at or past the length are rejected without touching the grabber, and the
        // result reports whether a seek happened.
        if (mAudioGrabber == null || timestamp >= getLengthInTime()) {
            return false;
        }
        mAudioGrabber.setTimestamp(timestamp);
        return true;
    }

    public void setMainMixAudioGrabber(AudioGrabber grabber) {
        // Reference comparison: passing the same grabber again does not mark the settings as
        // changed.
        if (mainMixAudioGrabber != grabber) {
            mainMixAudioGrabber = grabber;
            audioStateChange = true;
        }
    }

    /** 主解码器变化时记下，下次配置时重新混音 */
    public void checkMainMixAudio(AudioGrabber grabber) {
        setMainMixAudioGrabber(grabber);
    }

    @Override
    public void setAudioVolume(float volume) {
        // Equal values leave the flag alone, so repeating a setting does not force a
        // reconfiguration.
        if (audioVolume != volume) {
            audioVolume = volume;
            audioStateChange = true;
        }
    }

    @Override
    public float getAudioVolume() {
        return audioVolume;
    }

    @Override
    public void setAudioSpeed(float speed) {
        if (audioSpeed != speed) {
            audioSpeed = speed;
            audioStateChange = true;
        }
    }

    @Override
    public float getAudioSpeed() {
        return audioSpeed;
    }

    /** 从 start 秒起用 time 秒淡入 */
    public void setFadeInTime(float start, float time) {
        if (startFadeInTime != start || fadeInTime != time) {
            startFadeInTime = start;
            fadeInTime = time;
            audioStateChange = true;
        }
    }

    /** 到 start 秒为止的最后 time 秒淡出 */
    public void setFadeOutTime(float start, float time) {
        if (startFadeOutTime != start || fadeOutTime != time) {
            startFadeOutTime = start;
            fadeOutTime = time;
            audioStateChange = true;
        }
    }

    @Override
    public boolean checkAudioStatusChanges() {
        return audioStateChange;
    }

    /** 把记下的设置交给解码器 */
    @Override
    public void configureAudioFilters() {
        if (mAudioGrabber != null) {
            mAudioGrabber.setVolume(audioVolume);
            mAudioGrabber.setAudioSpeed(audioSpeed);
            mAudioGrabber.setFadeInTime(startFadeInTime, fadeInTime);
            mAudioGrabber.setFadeOutTime(startFadeOutTime, fadeOutTime);
            mAudioGrabber.configureFilters();
        }
        // The flag is cleared even with no grabber; a later setDataSource sets it again.
        audioStateChange = false;
    }

    @Override
    public byte[] readSample() {
        return mAudioGrabber != null ? mAudioGrabber.readSample() : null;
    }

    @Override
    public byte[] readSampleFromFifo(int fifoSize) {
        return mAudioGrabber != null ? mAudioGrabber.readSampleFromFifo(fifoSize) : null;
    }

    @Override
    public int getReadFifoSampleSize() {
        // -1 here and -2 below are the values reported while no grabber is open.
        return mAudioGrabber != null ? mAudioGrabber.getReadFifoSampleSize() : -1;
    }

    @Override
    public int getReadSampleFifoFlag() {
        return mAudioGrabber != null ? mAudioGrabber.getReadSampleFifoFlag() : -2;
    }

    @Override
    public int getSampleRate() {
        return mAudioGrabber != null ? mAudioGrabber.getSampleRate() : 0;
    }

    /** 同一文件的新音源，带着同样的设置 */
    @Override
    public AudioSource clone() {
        AudioSource source = new AudioSource();
        // setDataSource opens a separate grabber, so the copy decodes apart from this source.
        if (audioPath != null) {
            source.setDataSource(audioPath);
        }
        source.musicName = musicName;
        source.musicAuthor = musicAuthor;
        source.audioVolume = audioVolume;
        source.audioSpeed = audioSpeed;
        source.startFadeInTime = startFadeInTime;
        source.fadeInTime = fadeInTime;
        source.startFadeOutTime = startFadeOutTime;
        source.fadeOutTime = fadeOutTime;
        // Forced true so the copied settings reach the new grabber at the next
        // configureAudioFilters, even when no path was set.
        source.audioStateChange = true;
        return source;
    }

    public void release() {
        if (mAudioGrabber != null) {
            mAudioGrabber.release();
            // Nulling the field makes later reads and queries return their no-grabber defaults
            // instead of using a released grabber.
            mAudioGrabber = null;
        }
    }
}
