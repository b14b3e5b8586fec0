package com.bumptech.glide;

/**
 * The app's small pair holder that R8 moved into this package, told apart by its kind. Kind 16: a
 * sticker icon load, {@code a} the sticker list adapter, {@code b} the item's view holder that the
 * decoded icon goes to.
 */
public final class n_2 {
    public final int kind;
    public final Object a;
    public final Object b;

    public n_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }
}
