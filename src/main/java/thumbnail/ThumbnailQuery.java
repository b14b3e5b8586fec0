package thumbnail;

import android.database.Cursor;
import android.net.Uri;

/**
 * Finds the stored thumbnail of a media content URI; the cursor holds its file path.
 */
public interface ThumbnailQuery {
    Cursor queryThumbnail(Uri uri);
}
