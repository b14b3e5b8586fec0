package imageloader;

import android.graphics.Bitmap;

/**
 * Loads one picture on the loader's thread and tells the callback on the main thread.
 */
public final class ImageLoadTask implements Runnable {
    public final AsyncImageLoader loader;
    public final String url;
    public final ImageCallback callback;

    public ImageLoadTask(AsyncImageLoader loader, String url, ImageCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = loader.download(url);
        loader.handler.post(() -> callback.imageLoaded(bitmap));
    }
}
