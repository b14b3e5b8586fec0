/*
 * RecyclerView holder for one sticker item. It keeps the item's ImageView, found by
 * R.id.sticker_item, only through a weak reference, so callers must check get() for null.
 */
package app.sticker4;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import mobi.alriro.newsticker.R;

public final class StickerViewHolder extends RecyclerView.ViewHolder {
    public final WeakReference imageRef;

    public StickerViewHolder(View view) {
        super(view);
        this.imageRef = new WeakReference((ImageView) view.findViewById(R.id.sticker_item));
        ImageView imageView = (ImageView) view.findViewById(R.id.sticker_item);
    }
}
