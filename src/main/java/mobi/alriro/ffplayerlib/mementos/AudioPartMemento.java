/*
 * Serializable snapshot of an audio part's playback settings: a source path, timeline and source
 * time bounds, a sample count, volume, speed and fade times, held as plain fields behind getters
 * and setters. Audio parts fill it through the setters when they create a memento. contains
 * matches the memento back to the part whose originator mark it carries. ExtractedAudioPart and
 * AudioEffectPart copy these fields one by one into their own memento subclasses, so a field added
 * here must be copied there too.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.part.AudioPart;

/**
 * 音频片段的备忘录
 */
public class AudioPartMemento extends ObjectMemento {

    /**
     * Kept fixed so saved mementos still deserialize after compatible field changes; changing it
     * makes earlier data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String auidoPath;
    private long startTime;
    private long endTime;
    private long startSourceTime;
    private long endSourceTime;
    private int samplesLength;
    private float audioVolume;
    private float lastAudioVolume;
    private float audioSpeed;
    private float fadeInTime;
    private float fadeOutTime;

    public String getAuidoPath() {
        return auidoPath;
    }

    public void setAuidoPath(String auidoPath) {
        this.auidoPath = auidoPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public int getSamplesLength() {
        return samplesLength;
    }

    public void setSamplesLength(int samplesLength) {
        this.samplesLength = samplesLength;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    /**
     * @return 该备忘录是否由这个音频片段创建
     */
    public boolean contains(AudioPart audioPart) {
        // Compares only originator marks, not field values, and gives false for a null part.
        return audioPart != null && audioPart.getOriginatorMark() == getOriginatorMark();
    }
}
