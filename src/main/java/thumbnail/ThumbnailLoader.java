package thumbnail;

import android.content.ContentResolver;

import cache.BitmapCache;
import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the inputs for thumbnail loading. The constructor only stores them.
 */
public final class ThumbnailLoader {

    static {
        new BitmapCache(5);
    }

    public final List items;
    public final ThumbnailQuery thumbnailQuery;
    public final ResultCallback resultCallback;
    public final ContentResolver resolver;

    public ThumbnailLoader(
            ArrayList items,
            ThumbnailQuery thumbnailQuery,
            ResultCallback resultCallback,
            ContentResolver resolver) {
        this.thumbnailQuery = thumbnailQuery;
        this.resultCallback = resultCallback;
        this.resolver = resolver;
        // The list is stored as passed, so later changes by the caller show up here.
        this.items = items;
    }
}
