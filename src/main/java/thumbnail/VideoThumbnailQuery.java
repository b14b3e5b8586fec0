/*
 * Looks up the mini-size thumbnail that MediaStore records for one video. The video id is the
 * URI's last path segment, bound as a selection argument, and only the DATA column, the
 * thumbnail's file path, is returned.
 */
package thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class VideoThumbnailQuery implements ThumbnailQuery {
    public static final String[] DATA_PROJECTION = {MediaStore.MediaColumns.DATA};

    public final ContentResolver resolver;

    public VideoThumbnailQuery(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Cursor queryThumbnail(Uri uri) {
        String uriString = uri.getLastPathSegment();
        // A URI ending in /42 gives the id 42; a URI with no path segments gives a null argument.
        String[] args = {uriString};
        String selection = MediaStore.Video.Thumbnails.KIND + " = "
                + MediaStore.Video.Thumbnails.MINI_KIND + " AND "
                + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
        // The caller owns the returned cursor and must close it; the query may also return null.
        return resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                DATA_PROJECTION, selection, args, null);
    }
}
