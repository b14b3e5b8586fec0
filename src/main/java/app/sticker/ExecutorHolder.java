/*
 * Holds a memory cache sized to one eighth of the maximum heap, plus a two-thread pool that is
 * created only on the first getExecutor call.
 */
package app.sticker;

import app.cache.MemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public static ExecutorHolder INSTANCE;
    public final MemoryCache cache;
    public volatile ExecutorService executor;

    public ExecutorHolder() {
        this.executor = null;
        this.cache = new MemoryCache(this, (int) (Runtime.getRuntime().maxMemory() / 8), 1);
    }

    public final ExecutorService getExecutor() {
        if (this.executor == null) {
            // Double-checked locking: the volatile field lets callers that skip the lock see the
            // fully built pool, and the second null check keeps a second pool from being made.
            synchronized (ExecutorService.class) {
                if (this.executor == null) {
                    this.executor = Executors.newFixedThreadPool(2);
                }
            }
        }
        return this.executor;
    }
}
