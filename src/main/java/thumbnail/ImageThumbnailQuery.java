/*
 * Looks up the mini-size thumbnail that MediaStore records for one image. The image id is the last
 * path segment of the given URI, bound as a selection argument, and the cursor returns only the
 * DATA column, the thumbnail's file path.
 */
package thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImageThumbnailQuery implements ThumbnailQuery {
    public static final String[] DATA_PROJECTION = {MediaStore.MediaColumns.DATA};

    public final ContentResolver resolver;

    public ImageThumbnailQuery(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Cursor queryThumbnail(Uri uri) {
        String uriString = uri.getLastPathSegment();
        String[] args = {uriString};
        String selection = MediaStore.Images.Thumbnails.KIND + " = "
                + MediaStore.Images.Thumbnails.MINI_KIND + " AND "
                + MediaStore.Images.Thumbnails.IMAGE_ID + " = ?";
        // The caller owns the returned cursor and must close it; ContentResolver.query may also
        // return null.
        return resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                DATA_PROJECTION, selection, args, null);
    }
}
