package imageloader;

import android.graphics.Bitmap;

/**
 * Told on the main thread about a picture loaded from its address; null when it could not be
 * loaded.
 */
public interface ImageCallback {
    void imageLoaded(Bitmap bitmap);
}
