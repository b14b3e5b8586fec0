/*
 * Image button that fetches its picture from a URL through a CachedImageLoader and keeps the
 * bitmap it shows in a public field. When the loader hands back a bitmap at once, the previous one
 * is recycled and replaced. A TaggedDelegate for this view, tagged 22, is handed to the loader.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

import imageloader.CachedImageLoader;

import app.render.TaggedDelegate;

public class ImageButtonOnLine extends ImageButton {

    public Bitmap bitmap;
    public final CachedImageLoader loader = new CachedImageLoader();

    public static final int defaultValue = 0;

    public ImageButtonOnLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void recycleBitmap() {
        // The drawable is cleared before recycling so the button never draws a recycled bitmap.
        super.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void setImageBitmapFromUrl(String url) {
        Bitmap bitmap = loader.loadBitmap(getContext(), url, new TaggedDelegate(this, 22));
        // A null result leaves the current image and bitmap untouched.
        if (bitmap != null) {
            recycleBitmap();
            this.bitmap = bitmap;
            ImageButtonOnLine.this.setImageBitmap(bitmap);
        }
    }

}
