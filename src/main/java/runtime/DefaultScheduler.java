package runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.Dispatcher;

/**
 * The dispatcher for background work: a pool with one thread per processor.
 */
public final class DefaultScheduler extends Dispatcher {
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, support.SystemProps.VALUE));

    @Override
    public void dispatch(Runnable block) {
        executor.execute(block);
    }
}
