package app.core;

import android.os.Handler;
import android.os.Looper;

import dispatch.LinkedDispatcher;

/**
 * The main-thread dispatcher: posts work to the main looper, delayed work with postDelayed. Its
 * linked variant is itself.
 */
public final class MainDispatchers extends LinkedDispatcher implements DelayedDispatcher {
    public static final MainDispatchers INSTANCE = new MainDispatchers();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainDispatchers() {
        linked = this;
    }

    @Override
    public void dispatch(Runnable block) {
        handler.post(block);
    }

    @Override
    public void scheduleDelayed(long delayMillis, Runnable block) {
        handler.postDelayed(block, delayMillis);
    }
}
