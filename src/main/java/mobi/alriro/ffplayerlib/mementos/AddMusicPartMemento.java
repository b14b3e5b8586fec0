/*
 * Holds what is needed to undo or redo adding music: the music resource, its start and end times
 * on the video, a length in time and a nested AudioPartMemento for the audio part. Accessors only
 * store and return values, with no checks or copying.
 */
package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.MusicRes;

/**
 * 添加音乐的备忘录
 */
public class AddMusicPartMemento extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private MusicRes musicRes;
    private long startVideoTime;
    private long endVideoTime;
    private long lengthInTime;
    /**
     * Nested state of the audio part itself, separate from the placement times above.
     */
    private AudioPartMemento audioPartMemento;

    public MusicRes getMusicRes() {
        return musicRes;
    }

    public void setMusicRes(MusicRes musicRes) {
        this.musicRes = musicRes;
    }

    public long getStartVideoTime() {
        return startVideoTime;
    }

    public void setStartVideoTime(long startVideoTime) {
        this.startVideoTime = startVideoTime;
    }

    public long getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    public long getLengthInTime() {
        return lengthInTime;
    }

    public void setLengthInTime(long lengthInTime) {
        this.lengthInTime = lengthInTime;
    }

    public AudioPartMemento getAudioPartMemento() {
        return audioPartMemento;
    }

    public void setAudioPartMemento(AudioPartMemento audioPartMemento) {
        this.audioPartMemento = audioPartMemento;
    }
}
