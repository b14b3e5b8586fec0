package imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;

import com.bumptech.glide.DisplayUtil;

import app.sticker.ExecutorHolder;
import app.sticker.ImageHandler;

/**
 * Decodes one sticker icon from the assets off the UI thread, keeps it in the holder's cache and
 * hands it to the handler, which shows it on its holder's image.
 */
public final class IconLoadTask implements Runnable {
    public final ExecutorHolder holder;
    public final Context context;
    public final String path;
    public final ImageHandler handler;

    public IconLoadTask(ExecutorHolder holder, Context context, String path, ImageHandler handler) {
        this.holder = holder;
        this.context = context;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Bitmap bitmap = DisplayUtil.decodeAsset(context.getResources(), path);
        if (bitmap == null) {
            return;
        }
        synchronized (holder) {
            holder.cache.put(path, bitmap);
        }
        Message message = handler.obtainMessage();
        message.obj = bitmap;
        handler.sendMessage(message);
    }
}
