package diskcache;

import java.io.File;
import java.io.IOException;

/**
 * Edits the values of a cache entry.
 */
public final class Editor {
        public final DiskCache cache;
        public final Entry entry;
        public final boolean[] written;
        public boolean committed;

        public Editor(DiskCache cache, Entry entry) {
            this.cache = cache;
            this.entry = entry;
            // Only entries that are not yet readable track which values were written; readable
            // entries get null here.
            this.written = (entry.readable) ? null : new boolean[cache.valueCount];
        }

        /**
         * Abort this edit, without committing the changes to the entry.
         *
         * @exception  IOException  if there is an I/O error
         */
        public final void abort() throws IOException {
            // Passing false completes the edit without committing the temp files to the entry.
            DiskCache.completeEdit(cache, this, false);
        }

        // Returns the temp file of the first value and marks it as written
        public final File newFile() {
            synchronized (cache) {
                // Only the editor currently bound to the entry may hand out its files; any other
                // editor gets IllegalStateException.
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                } else {
                    if (!entry.readable) {
                        // written is non-null exactly when the entry is not readable, matching the
                        // constructor.
                        written[0] = true;
                    }

                    File dirtyFile = entry.dirtyFiles[0];
                    // Make sure the directory is there
                    cache.directory.mkdirs();
                    return dirtyFile;
                }
            }
        }
}
