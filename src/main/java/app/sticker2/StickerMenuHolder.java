/*
 * Holds a reference to a StickerMenuActivity and has no behavior of its own.
 */
package app.sticker2;

import mobi.alriro.newsticker.activity.StickerMenuActivity;

public final class StickerMenuHolder {
    public final StickerMenuActivity activity;

    public StickerMenuHolder(StickerMenuActivity stickerMenuActivity) {
        this.activity = stickerMenuActivity;
    }
}
