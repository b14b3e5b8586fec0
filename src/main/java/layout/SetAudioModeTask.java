package layout;

import android.media.AudioManager;

/**
 * Puts the audio mode back to normal. AudioUtils.setAudioMode runs it off the calling thread.
 */
public final class SetAudioModeTask implements Runnable {

    public final AudioManager audioManager;

    public SetAudioModeTask(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
