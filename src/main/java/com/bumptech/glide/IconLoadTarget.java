package com.bumptech.glide;

/**
 * The app's small pair holder that R8 moved into this package, told apart by its kind. Kind 16: a
 * sticker icon load, {@code adapter} the sticker list adapter, {@code viewHolder} the item's view holder that the
 * decoded icon goes to.
 */
public final class IconLoadTarget {
    public final int kind;
    public final Object adapter;
    public final Object viewHolder;

    public IconLoadTarget(int kind, Object adapter, Object viewHolder) {
        this.kind = kind;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }
}
