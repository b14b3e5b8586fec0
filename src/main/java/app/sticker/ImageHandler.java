/*
 * A Handler bound to the Looper of the thread that creates it, so it must be built on a thread
 * that has one. Each message's obj is cast to a Bitmap and set on the ImageView referenced by the
 * target's StickerViewHolder.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.sticker4.StickerViewHolder;

import com.bumptech.glide.IconLoadTarget;

public final class ImageHandler extends Handler {
    public final IconLoadTarget requestManager;

    public ImageHandler(IconLoadTarget requestManager) {
        super();
        this.requestManager = requestManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Bitmap bm = (Bitmap) message.obj;
        ((ImageView) ((StickerViewHolder) requestManager.viewHolder).imageRef.get()).setImageBitmap(bm);
    }
}
