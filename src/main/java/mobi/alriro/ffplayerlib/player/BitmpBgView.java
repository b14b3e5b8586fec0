/*
 * Draws a bitmap over a black fill and center-crops it to the view's aspect ratio, so it covers
 * the whole view without stretching. setBmp hands the bitmap to the view, which recycles the
 * previous one when it is replaced.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BitmpBgView extends View {
    public Bitmap bitmap;
    public final int backgroundColor = Color.argb(0xff, 0, 0, 0);

    public BitmpBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The previous bitmap is recycled here, so callers must not keep using it. Passing null leaves
     * only the black fill.
     */
    public void setBmp(Bitmap bm) {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = bm;
        invalidate();
    }

    /**
     * Reused on every draw, so onDraw allocates no new rectangles.
     */
    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if ((bitmap != null) && (!bitmap.isRecycled())) {

                int bw = bitmap.getWidth();
                int bh = bitmap.getHeight();
                // Example: a 1000×500 bitmap in a 1080×1920 view gives a view ratio of about
                // 1.778. The bitmap ratio 0.5 is smaller, so the width is trimmed to 500 / 1.778 ≈
                // 281 and the source is the centered strip from x = 359 to 640.
                float drawViewWhRatio = getHeight() / ((float) getWidth());
                // A bitmap proportionally taller than the view loses height; otherwise it loses
                // width.
                if (bh / ((float) bw) > drawViewWhRatio) {
                    bh = (int) (((float) bw) * drawViewWhRatio);
                } else {
                    bw = (int) (((float) bh) / drawViewWhRatio);
                }
                srcRect.set((bitmap.getWidth() - bw) / 2, (bitmap.getHeight() - bh) / 2, (bitmap.getWidth() - bw) / 2 + bw, (bitmap.getHeight() - bh) / 2 + bh);
                dstRect.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        }
    }
}
