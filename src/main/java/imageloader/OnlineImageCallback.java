package imageloader;

import android.graphics.Bitmap;

import mobi.alriro.lib.onlineImage.ImageViewOnline;
import mobi.alriro.lib.onlineImage.ImageViewOnlineNoCache;

/**
 * Puts a loaded picture on the online image view that asked for it, recycling the one it showed;
 * kind 0: an ImageViewOnline, kind 1: an ImageViewOnlineNoCache.
 */
public final class OnlineImageCallback implements ImageCallback {
    public final Object view;
    public final int kind;

    public OnlineImageCallback(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void imageLoaded(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (kind == 0) {
            ImageViewOnline imageView = (ImageViewOnline) view;
            imageView.recycleBitmap();
            imageView.bitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        } else {
            ImageViewOnlineNoCache imageView = (ImageViewOnlineNoCache) view;
            imageView.recycleBitmap();
            imageView.bitmap = bitmap;
            imageView.setImageBitmap(bitmap);
        }
    }
}
