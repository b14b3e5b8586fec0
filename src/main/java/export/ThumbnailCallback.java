/*
 * Callback interface for a thumbnail request, with a start notification and a bitmap result.
 */
package export;

import android.graphics.Bitmap;

public interface ThumbnailCallback {
    void onResult(Bitmap bitmap);

    void onStart();
}
