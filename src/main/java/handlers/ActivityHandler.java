package handlers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that belongs to a screen; kind 1: the cut-out screen, which posts the
 * slide-in of its shape list on it.
 */
public final class ActivityHandler extends Handler {
    public final Activity activity;
    public final int kind;

    public ActivityHandler(Activity activity, int kind) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.kind = kind;
    }
}
