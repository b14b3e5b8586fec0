package support;

import app.core.Dispatcher;
import app.core.MainDispatchers;

/**
 * The main-thread dispatcher that the coroutine code uses.
 */
public final class MainDispatcherHolder {
    public static final Dispatcher dispatcher = MainDispatchers.INSTANCE;

    private MainDispatcherHolder() {
    }
}
