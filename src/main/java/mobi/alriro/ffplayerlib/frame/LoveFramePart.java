/*
 * Adds only copy behaviour to GifFramePart: both copies build a new LoveFramePart with the same
 * phone width, context, size and a fresh String of gifPath; one variant takes new start and end
 * times.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;

/**
 * 爱心动图相框（15.webp）
 */
public class LoveFramePart extends GifFramePart {

    public LoveFramePart(Context context) {
        super(context);
    }

    public LoveFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, context, gifPath, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new LoveFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new LoveFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }
}
