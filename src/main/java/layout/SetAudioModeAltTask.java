package layout;

import android.media.AudioManager;

/**
 * Switches the audio mode to communication. AudioUtils.setAudioModeAlt runs it off the calling
 * thread.
 */
public final class SetAudioModeAltTask implements Runnable {

    public final AudioManager audioManager;

    public SetAudioModeAltTask(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void run() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
