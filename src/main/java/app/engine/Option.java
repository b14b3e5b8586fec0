/*
 * A named setting that carries a default value and a MessageUpdater that hashes it. Options looks
 * stored values up by Option and falls back to that default when none is set.
 */
package app.engine;

import android.text.TextUtils;

import app.util.EmptyMessageUpdater;

public final class Option {
    public final MessageUpdater updater;
    public final String key;
    public final Object value;
    /**
     * Holds the key encoded with Key.CHARSET, filled lazily by Options.updateDiskCacheKey;
     * volatile so other threads see it, and concurrent fills produce the same bytes.
     */
    public volatile byte[] keyBytes;
    public static final EmptyMessageUpdater DEFAULT_UPDATER = new EmptyMessageUpdater();


    public Option(String key, Object value, MessageUpdater updater) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        } else {
            this.key = key;
            this.value = value;
            this.updater = updater;
        }

    }

    /**
     * Takes the value before the key, the reverse of the constructor, and uses the shared default
     * updater.
     */
    public static Option of(Object value, String key) {
        return new Option(key, value, DEFAULT_UPDATER);
    }


    /**
     * Only the key decides equality and hash, so options that differ in value or updater collide
     * as map keys.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Option)) {
            return false;
        } else {
            Option option = (Option) other;
            return this.key.equals(option.key);
        }
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Option{key='");
        builder.append(this.key);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

}
