/*
 * Sets the GifFramePart paint to the PorterDuff SCREEN mode in both constructors, so black pixels
 * of the animation leave what is below unchanged and brighter pixels lighten it. Copies go through
 * the constructor, which sets the mode again on the new paint.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 单色动图相框（11.webp）：黑底的单色动图以滤色方式叠加，黑色部分透明
 */
public class MonochGifFramePart extends GifFramePart {

    public MonochGifFramePart(Context context) {
        super(context);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    public MonochGifFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, context, gifPath, startTime, endTime, frameWidth, frameHeight);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // A fresh String of gifPath is passed, and the constructor reapplies SCREEN.
        return new MonochGifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new MonochGifFramePart(phoneWidth, context, new String(gifPath), startTime, endTime, frameWidth, frameHeight);
    }
}
