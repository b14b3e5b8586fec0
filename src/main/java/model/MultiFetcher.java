/*
 * Puts several fetchers behind one DataFetcher. loadData starts the fetcher at currentIndex with
 * this object as its callback. Each null result or failure moves on to the next fetcher by calling
 * loadData again, until one delivers or the last one fails. The exceptions list is taken from the
 * pool once and reused across those retries; cleanup returns it and cleans up every fetcher. Data
 * class and source are always reported from the first fetcher.
 */
package model;

import androidx.core.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries its fetchers one after another until one delivers data; the failures of those before are
 * gathered and reported when none does. The list of failures comes from the pool and goes back to
 * it on cleanup.
 */
public final class MultiFetcher implements DataFetcher, DataFetcher.DataCallback {
    private final List fetchers;
    private final Pools.Pool throwableListPool;
    private int currentIndex;
    private Priority priority;
    private DataFetcher.DataCallback callback;
    private List<Throwable> exceptions;
    private volatile boolean isCancelled;

    public MultiFetcher(ArrayList fetchers, Pools.Pool throwableListPool) {
        this.fetchers = fetchers;
        this.throwableListPool = throwableListPool;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback callback) {
        this.priority = priority;
        this.callback = callback;
        // On a retry the list already exists and is kept. The pool may return null when it is
        // empty, hence the plain ArrayList fallback.
        if (exceptions == null) {
            this.exceptions = (List<Throwable>) throwableListPool.acquire();
        }
        if (exceptions == null) {
            exceptions = new ArrayList<>();
        }
        ((DataFetcher) fetchers.get(currentIndex)).loadData(priority, this);
        // A cancel that came while the first fetcher started is passed on now.
        if (isCancelled) {
            cancel();
        }
    }

    @Override
    public void cleanup() {
        if (exceptions != null) {
            exceptions.clear();
            throwableListPool.release(exceptions);
        }
        // Nulling the field makes the next loadData acquire a fresh list.
        exceptions = null;
        for (Object fetcher : fetchers) {
            ((DataFetcher) fetcher).cleanup();
        }
    }

    @Override
    public void cancel() {
        // The flag is set before forwarding, so a failure reported after cancellation does not
        // start another fetcher.
        isCancelled = true;
        for (Object fetcher : fetchers) {
            ((DataFetcher) fetcher).cancel();
        }
    }

    @Override
    public Class getDataClass() {
        return ((DataFetcher) fetchers.get(0)).getDataClass();
    }

    @Override
    public DataSource getDataSource() {
        return ((DataFetcher) fetchers.get(0)).getDataSource();
    }

    @Override
    public void onDataReady(Object data) {
        // A null result moves on to the next fetcher without recording an exception.
        if (data != null) {
            callback.onDataReady(data);
        } else {
            startNextOrFail();
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        exceptions.add(e);
        startNextOrFail();
    }

    private void startNextOrFail() {
        if (isCancelled) {
            return;
        }
        // With three fetchers, failures at index 0 and 1 advance to 1 and 2. A failure at index 2
        // equals size minus 1 and ends the chain.
        if (currentIndex < fetchers.size() - 1) {
            currentIndex++;
            loadData(priority, callback);
        } else {
            // The list is copied because cleanup clears the pooled one, which would empty the
            // exception held by the callback.
            callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(exceptions)));
        }
    }
}
