/*
 * One shared pool of three threads and a main-thread handler serve the loaders built on this
 * class. Callers submit work that runs download on the pool and post the result back through the
 * handler. download itself blocks whichever thread calls it.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their addresses on its own threads, without keeping them.
 */
public class AsyncImageLoader {
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Reads the picture at url; null when it cannot be read. */
    public Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read wait at most 10 seconds before failing.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad address, a timeout or a read error, gives null instead of
            // throwing.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
