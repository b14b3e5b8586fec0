/*
 * Both methods look up the activity's AudioManager system service, wrap it in a task object and
 * pass it to o6.a.a; they differ only in which task class wraps it.
 */
package layout;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.ironsource.o6;

public abstract class AudioUtils {

    public static void setAudioMode(Activity activity) {
        AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        o6.a.a(new SetAudioModeTask(am));
    }

    public static void setAudioModeAlt(Activity activity) {
        AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        o6.a.a(new SetAudioModeAltTask(am));
    }
}
