/*
 * Maps each Option to a chosen value and acts as a Glide cache Key. get falls back to an option's
 * default, and updateDiskCacheKey passes each entry, in map order, to that option's updater.
 * Equality, hashing and text all delegate to the map, so two Options with the same entries are the
 * same cache key.
 */
package app.engine;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {

    /**
     * Keys are Option objects, so lookups match on the option's key string alone.
     */
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap();

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
        for(int i = 0; i < this.values.size(); ++i) {
            Option option = (Option)this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            MessageUpdater updater = option.updater;
            // The key is encoded once and kept on the Option itself, so every Options holding that
            // option reuses the bytes.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, digest);
        }

    }

    public final Object get(Option option) {
        SimpleArrayMap map = this.values;
        // An unset option yields its default; for example, an empty map returns option.value for
        // any option.
        return map.containsKey(option) ? map.get(option) : option.value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Options) {
            Options options = (Options)other;
            return this.values.equals(options.values);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Options{values=");
        builder.append(this.values);
        builder.append('}');
        return builder.toString();
    }
}
