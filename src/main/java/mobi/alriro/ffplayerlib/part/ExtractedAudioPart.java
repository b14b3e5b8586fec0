/*
 * Audio part taken from a video that behaves as AudioPart except for its memento. createMemento
 * builds the usual snapshot, then copies it into an ExtractedAudioPartMemento so that the saved
 * type records where the audio came from.
 */
package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.mementos.AudioPartMemento;
import mobi.alriro.ffplayerlib.mementos.ExtractedAudioPartMemento;

/**
 * 从视频中提取出的音频片段：和 AudioPart 一样，只是备忘录类型不同，恢复时据此重建
 */
public class ExtractedAudioPart extends AudioPart {

    public ExtractedAudioPart(AudioSource source) {
        super(source);
    }

    @Override
    public AudioPartMemento createMemento() {
        AudioPartMemento base = super.createMemento();
        ExtractedAudioPartMemento memento = new ExtractedAudioPartMemento();
        // Copying the mark gives this memento the same mark as the base one, which contains
        // compares against. The other fields follow one by one, and this list must grow whenever
        // AudioPartMemento gains a field.
        memento.setOriginatorMark(base.getOriginatorMark());
        memento.setAuidoPath(base.getAuidoPath());
        memento.setStartTime(base.getStartTime());
        memento.setEndTime(base.getEndTime());
        memento.setSamplesLength(base.getSamplesLength());
        memento.setStartSourceTime(base.getStartSourceTime());
        memento.setEndSourceTime(base.getEndSourceTime());
        memento.setAudioVolume(base.getAudioVolume());
        memento.setLastAudioVolume(base.getLastAudioVolume());
        memento.setAudioSpeed(base.getAudioSpeed());
        memento.setFadeInTime(base.getFadeInTime());
        memento.setFadeOutTime(base.getFadeOutTime());
        return memento;
    }
}
