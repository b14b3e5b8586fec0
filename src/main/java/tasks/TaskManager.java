package tasks;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import app.render.TaggedDelegate;

/**
 * The shared picture load of the cut-out screen. The screen fills the fields and submits a
 * camera.UiRunnable (kind 8) to the executor; it decodes uri to at most maxSize pixels (mode 2:
 * without options) and posts the bitmap back on the main thread to callback.
 */
public final class TaskManager {
    public static TaskManager instance;

    public ExecutorService executor;
    public Context context;
    public Uri uri;
    public int maxSize;
    public int mode;
    /** decode options of the modes other than 2; null decodes with the defaults */
    public BitmapFactory.Options options;
    public TaggedDelegate callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
}
