package media;

import android.net.Uri;

/**
 * The record a MediaWriter made: the uri to write the content to, and whether it was made.
 */
public class SaveResult {
    public Uri uri;
    public boolean success;
}
