/*
 * Runs cache journal maintenance as a Callable: under the cache's monitor it trims, then rebuilds
 * the journal only when needed; call returns null on every path.
 */
package diskcache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims the cache and rebuilds the journal when it needs it.
 */
public final class JournalRebuildTask implements Callable {
    public final DiskCache cache;

    public JournalRebuildTask(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public final Object call() throws IOException {
        synchronized (cache) {
            // With no journal writer, nothing is trimmed or rebuilt.
            if (cache.journalWriter == null) {
                return null;
            }

            cache.trimJournal();

            if (cache.journalNeedsRebuild()) {
                cache.rebuildJournal();
                // The count restarts from zero only after a rebuild.
                cache.redundantOpCount = 0;
            }

            return null;
        }
    }
}
