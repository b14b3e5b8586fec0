/*
 * Bundles what a thumbnail load needs: a list of items, a ThumbnailQuery that finds each
 * thumbnail's file, a Glide ArrayPool and a ContentResolver. The constructor only stores these
 * references; no loading happens here.
 */
package thumbnail;

import android.content.ContentResolver;

import cache.FileHelper;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailLoader {

    static {
        new FileHelper(5);
    }

    public final List items;
    public final ThumbnailQuery thumbnailQuery;
    public final ArrayPool resultCallback;
    public final ContentResolver resolver;

    public ThumbnailLoader(
            ArrayList items,
            ThumbnailQuery thumbnailQuery,
            ArrayPool resultCallback,
            ContentResolver resolver) {
        this.thumbnailQuery = thumbnailQuery;
        this.resultCallback = resultCallback;
        this.resolver = resolver;
        // The list is stored as passed, so later changes made by the caller show through.
        this.items = items;
    }
}
