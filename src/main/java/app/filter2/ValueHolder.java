/*
 * Pairs an arbitrary payload with an integer mode. The StickerView constructor fixes the mode at
 * 1, through the delegated constructor and again directly.
 */
package app.filter2;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.sticker.util.StickerView;

public final class ValueHolder extends DisplayUtil {
    public int mode;
    public final Object payload;

    public ValueHolder(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    public ValueHolder(StickerView stickerView) {
        this(stickerView, 1);
        this.mode = 1;
    }
}
