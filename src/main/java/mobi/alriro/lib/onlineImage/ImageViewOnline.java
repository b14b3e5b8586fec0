/*
 * Image view that fetches its picture from a URL through a CachedImageLoader and keeps the bitmap
 * it shows in a public field. A bitmap the loader returns at once replaces the old one, which is
 * recycled first. An OnlineImageCallback for this view, tagged 0, is passed along with the
 * request.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import imageloader.CachedImageLoader;
import imageloader.OnlineImageCallback;

public class ImageViewOnline extends ImageView {
    public Bitmap bitmap;
    public final CachedImageLoader loader = new CachedImageLoader();

    public ImageViewOnline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void recycleBitmap() {
        // Clearing the drawable first keeps the view from drawing the bitmap about to be recycled.
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setImageBitmapFromUrl(String url) {
        Bitmap bitmap = loader.loadBitmap(getContext(), url, new OnlineImageCallback(this, 0));
        // On a null result the current picture stays.
        if (bitmap != null) {
            recycleBitmap();
            this.bitmap = bitmap;
            ImageViewOnline.this.setImageBitmap(bitmap);
        }
    }

}
