/*
 * Image view that always loads its picture on the loader's background executor and never takes a
 * bitmap back directly. setImageBitmapFromUrl returns as soon as the task is queued, and the
 * result goes to an OnlineImageCallback for this view, tagged 1. recycleBitmap frees whatever
 * bitmap is held in the public field.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import imageloader.AsyncImageLoader;
import imageloader.ImageLoadTask;
import imageloader.OnlineImageCallback;

public class ImageViewOnlineNoCache extends ImageView {

    public Bitmap bitmap;
    public final AsyncImageLoader loader = new AsyncImageLoader();

    public ImageViewOnlineNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void recycleBitmap() {
        // The drawable is cleared before the bitmap is recycled so nothing draws it afterward.
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setImageBitmapFromUrl(String url) {
        // Each call builds its own callback and task, so several requests can be queued for one
        // view.
        OnlineImageCallback callback = new OnlineImageCallback(this, 1);
        AsyncImageLoader loader = this.loader;
        Log.w("AsyncImageLoader", "loadImageBitmap");
        // The bitmap is delivered to the callback once the background task finishes
        loader.executor.submit(new ImageLoadTask(loader, url, callback));
    }

}
