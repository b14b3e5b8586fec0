/*
 * Snapshot of an audio clip's playback settings: volume and speed default to 1, fade-in and
 * fade-out times to 0, mute to false, and the music name and author to null. instanceMediaObject
 * rebuilds a SpeedMedia from the inherited media path.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import track.SpeedMedia;

public class AudioMediaPartMeo extends MediaPartXMeo {


    private static final long serialVersionUID = 1L;

    private float audioVolume = 1f;
    private float audioSpeed = 1f;
    /**
     * Fade times are stored as given, with no check against each other or against the clip length;
     * this class does not fix their unit.
     */
    private long fadeInTime;
    private long fadeOutTime;
    private boolean isMute;
    private String musicName;
    private String musicAuthor;

    public AudioMediaPartMeo() {
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicName() {
        return musicName;
    }

    @Override
    public MediaObject instanceMediaObject() {
        // Only the media path is passed to the new SpeedMedia; this call uses none of the volume,
        // speed, fade or mute fields.
        return new SpeedMedia(getMediaPath());
    }

    public boolean isMute() {
        return isMute;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public void setFadeInTime(long fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(long fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

}
