/*
 * A variant of the animated image frame; both constructors forward to the parent. Copies share the
 * context and dimensions, and new String gives each copy a separate String with the same path
 * text.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * 水滴动图相框（12.webp、13.webp）
 */
public class DropGifFramePart extends GifFramePart {

    public DropGifFramePart(Context context) {
        super(context);
    }

    public DropGifFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, context, gifPath, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new DropGifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new DropGifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }
}
