package app.cache;

import android.graphics.Bitmap;

/**
 * Icon cache of the sticker pager: bitmaps by their asset path, sized by their byte count, the
 * least recently used dropped first. kind 1: the cache of an app.sticker.ExecutorHolder.
 */
public final class MemoryCache extends android.util.LruCache<String, Bitmap> {
    public final int kind;
    public final Object owner;

    public MemoryCache(Object owner, int maxSize, int kind) {
        super(maxSize);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
