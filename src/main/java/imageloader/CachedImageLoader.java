package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads pictures from their addresses and keeps a copy of each in the cache folder, so that a
 * picture already fetched is shown at once.
 */
public class CachedImageLoader extends AsyncImageLoader {

    /** The cached copy of the picture at url, its name taken from the address. */
    public static File cacheFile(Context context, String url) {
        File dir = new File(context.getCacheDir(), "online_image");
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    /**
     * The picture at url when it is cached; otherwise null, and the picture is fetched, cached and
     * handed to the callback on the main thread.
     */
    public Bitmap loadBitmap(Context context, final String url, final ImageCallback callback) {
        final File file = cacheFile(context, url);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        executor.submit(() -> {
            final Bitmap bitmap = download(url);
            if (bitmap != null) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            handler.post(() -> callback.imageLoaded(bitmap));
        });
        return null;
    }
}
