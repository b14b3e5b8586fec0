/*
 * Wraps an audio grabber as a media source. onInit opens and starts the grabber and fills the base
 * timing fields from it. computeFrameCached seeks the grabber only when the requested time drifts
 * too far from where it is playing. onReset releases the grabber. The setters pass speed, volume
 * and fades to the grabber, and they and the seek do nothing while the grabber is null.
 */
package app.altevo;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.medias.base.BaseMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

public class AudioMediaSource extends BaseMediaSource {
    /**
     * Raised on init, on reset and whenever a setter changes a grabber value; nothing in this
     * class clears it.
     */
    public boolean dirty = false;
    public AudioGrabber grabber;

    @Override
    public void onInit(MediaPath path) {
        grabber = new AudioGrabber(path.getPath());
        grabber.start();
        dirty = true;
        super.sourceTime = grabber.getLengthInTime() / 1000;

        // layer holds the original sample rate and index holds the channel count.
        super.layer = grabber.getOriSampleRate();
        super.index = grabber.getAudioChannels();
        // speed is the length of one audio frame: 1000 / (sampleRate / frameSize). For 44100 Hz
        // and 1024 samples per frame that is 1000 / 43.07, about 23.2. A frame size of zero makes
        // the quotient infinite and speed zero, so speed falls back to 23.
        super.speed = 1000.0 / (((double) super.layer) / ((double) grabber.getAudioFrameSize()));
        if (super.speed == 0) {
            super.speed = 23;
        }

    }

    @Override
    public final void onReset() {
        dirty = true;
        AudioGrabber oldGrabber = grabber;
        // The field is cleared first, so the null checks in the other methods skip the grabber
        // before it is released.
        grabber = null;
        if (oldGrabber != null) {
            oldGrabber.release();
        }
    }

    @Override
    public long computeFrame(PlayTime playTime) {
        // Returns the timestamp one frame ahead, truncated: 1000 plus 23.2 gives 1023.
        return (long) (playTime.getTimestamp() + speed);
    }

    @Override
    public long computeFrameCached(PlayTime playTime) {
        long timestamp = playTime.getTimestamp();
        if (grabber != null && timestamp < grabber.getLengthInTime()) {
            // The threshold is the smaller of two frame lengths and half the source time. Speed
            // 23.2 and sourceTime 60 give min(46, 30) = 30, so a drift of 30 or less causes no
            // seek.
            long threshold = (long) (speed * 2);
            if (super.sourceTime / 2 < threshold) {
                threshold = super.sourceTime / 2;
            }
            if (Math.abs(timestamp - getNowPlayTime()) > threshold) {
                if (grabber != null) {
                    grabber.setTimestamp(timestamp);
                }
            }
        }
        return timestamp;
    }


    public double getNowPlayTime() {
        if (grabber != null) {
            return grabber.getNowAudioPlayTime();
        }
        // Without a grabber, the base class's cached time is reported.
        return super.cachedTime;
    }

    public void setSpeed(float speed) {
        if (grabber != null) {
            float oldSpeed = grabber.getAudioSpeed();
            grabber.setAudioSpeed(speed);
            // The new speed is always passed on, but dirty is raised only when it differs from the
            // old one.
            if (oldSpeed != speed) {
                dirty = true;
            }
        }
    }

    public void setVolume(float volume) {
        if (grabber != null) {
            float oldVolume = grabber.getVolume();
            grabber.setVolume(volume);
            if (oldVolume != volume) {
                dirty = true;
            }
        }
    }

    public void setFadeIn(float startTime, float fadeTime) {
        if (grabber != null) {
            float oldFadeInTime = grabber.getFadeInTime();
            // A fade is reapplied only when its start or its length differs from what the grabber
            // holds.
            if (grabber.getStartFadeInTime() != startTime || oldFadeInTime != fadeTime) {
                grabber.setFadeInTime(startTime, fadeTime);
                dirty = true;
            }
        }
    }

    public void setFadeOut(float startTime, float fadeTime) {
        if (grabber != null) {
            float oldFadeOutTime = grabber.getFadeOutTime();
            if (grabber.getStartFadeOutTime() != startTime || oldFadeOutTime != fadeTime) {
                grabber.setFadeOutTime(startTime, fadeTime);
                dirty = true;
            }
        }
    }
}
