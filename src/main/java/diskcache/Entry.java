package diskcache;

import java.io.File;

/**
 * A cache entry. The names of its value files and of their ".tmp" temp files
 * are prepared at construction.
 */
public final class Entry {
        public final DiskCache cache;
        public final String key;

        /** Length of each value file. */
        public final long[] lengths;

        /** Files holding the values of this entry. */
        public final File[] cleanFiles;
        /** Temp files to hold edit of entry being created or edited. */
        public final File[] dirtyFiles;

        /** Whether this entry is readable. */
        public boolean readable;

        /** The ongoing edit or null if this entry is not being edited. */
        public Editor currentEditor;

        public long sequenceNumber;

        public Entry(DiskCache cache, String key) {
            this.cache = cache;
            this.key = key;

            // One slot per value; lengths, cleanFiles and dirtyFiles all share this size and
            // index.
            int valueCount = cache.valueCount;
            this.lengths = new long[valueCount];
            this.cleanFiles = new File[valueCount];
            this.dirtyFiles = new File[valueCount];

            // The names are repetitive so re-use the same builder to avoid allocations.
            StringBuilder fileBuilder = new StringBuilder(key).append('.');
            // Length of "key." so each pass can cut the builder back to it.
            int truncateTo = fileBuilder.length();
            for (int i = 0; i < cache.valueCount; i++) {
                // For key "k" and index 1 this gives "k.1", and the temp name below is "k.1.tmp".
                fileBuilder.append(i);

                String cleanName = fileBuilder.toString();
                this.cleanFiles[i] = new File(cache.directory, cleanName);

                fileBuilder.append(".tmp");
                String dirtyName = fileBuilder.toString();
                this.dirtyFiles[i] = new File(cache.directory, dirtyName);

                // Truncate the temp file extension now to share the builder.
                fileBuilder.setLength(truncateTo);
            }
        }

        // Returns the lengths, each preceded by a space.
        public final String formatLengths() {
            // For lengths {12, 0} this gives " 12 0"; with no values it gives "".
            StringBuilder result = new StringBuilder();
            for (long size: lengths) {
                result.append(' ').append(size);
            }
            return result.toString();
        }
}
