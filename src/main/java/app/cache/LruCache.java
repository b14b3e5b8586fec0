/*
 * Size-bounded map that evicts least recently used entries once the summed entry sizes exceed
 * maxSize. put charges the size from sizeOf, credits back the size of any replaced entry, then
 * calls trimToSize. Subclasses can override sizeOf and onItemEvicted, which receives rejected
 * values, trimmed values and values replaced by an unequal one. get, put and trimToSize
 * synchronize on the cache instance.
 */
package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    /**
     * The true flag selects access order, so both get and put move a key to the most recently used
     * end.
     */
    public final LinkedHashMap<Object, SizedEntry> map = new LinkedHashMap<>(100, 0.75f, true);
    public final long maxSize;
    /**
     * Sum of the sizes of stored entries; a null value adds nothing.
     */
    public long currentSize;

    public LruCache(long size) {
        maxSize = size;
    }

    public synchronized final Object get(Object key) {
        SizedEntry sizedEntry = map.get(key);
        return sizedEntry != null ? sizedEntry.value : null;
    }

    /**
     * The default size of 1 per item makes maxSize an entry count.
     */
    public int sizeOf(Object item) {
        return 1;
    }

    public void onItemEvicted(Object key, Object item) {
    }

    public final synchronized Object put(Object key, Object value) {
        // An item must be strictly smaller than maxSize to be stored, e.g. with maxSize 10 an item
        // of size 10 is rejected.
        int itemSize = sizeOf(value);
        if (itemSize >= maxSize) {// An item that does not fit into the cache is not stored and is reported as evicted
            onItemEvicted(key, value);
            return null;
        }

        if (value != null) {
            currentSize += itemSize;//累加cache大小
        }
        // A null value stores a null entry under the key, which get reports the same as a missing
        // key.
        SizedEntry sizedEntry = value == null ? null : new SizedEntry(value, itemSize);
        SizedEntry old = map.put(key, sizedEntry);
        if (old != null) {
            currentSize -= old.size;
            // Putting a value equal to the old one replaces it without a callback; a different
            // value reports the old one as evicted.
            if (!old.value.equals(value)) {
                onItemEvicted(key, old.value);
            }
        }
        // With maxSize 3 and default sizes, a fourth distinct key raises currentSize to 4 and
        // trimming evicts one entry.
        trimToSize(maxSize);
        return old != null ? old.value : null;
    }

    public synchronized final void trimToSize(long maxSize) {
        while (currentSize > maxSize) {
            // The map is in access order, so the first entry is the least recently used one.
            final Iterator<Map.Entry<Object, SizedEntry>> iterator = map.entrySet().iterator();
            final Map.Entry<Object, SizedEntry> last = iterator.next();
            final SizedEntry toRemove = last.getValue();
            currentSize -= toRemove.size;
            final Object key = last.getKey();
            iterator.remove();
            onItemEvicted(key, toRemove.value);
        }
    }
}
