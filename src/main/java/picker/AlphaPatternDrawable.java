/*
 * Builds a grey-and-white checkerboard bitmap the exact size of the drawable's bounds whenever
 * those bounds change. It draws that cached bitmap through a paint that carries the alpha and
 * colour filter set on the drawable. Nothing is drawn until bounds with positive width and height
 * have been set.
 */
package picker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Grey and white checkerboard drawn behind a colour with transparency. The pattern is cached in a
 * bitmap, rebuilt when the bounds change.
 */
public class AlphaPatternDrawable extends Drawable {
    private final int rectangleSize;
    private final Paint paint = new Paint();
    private final Paint paintWhite = new Paint();
    private final Paint paintGray = new Paint();
    private Bitmap bitmap;

    public AlphaPatternDrawable(int rectangleSize) {
        // Sizes below 1 become 1, so the tile-count divisions never divide by zero.
        this.rectangleSize = Math.max(1, rectangleSize);
        paintWhite.setColor(0xffffffff);
        paintGray.setColor(0xffcbcbcb);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before the first non-empty bounds there is no bitmap, so nothing is drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        generatePatternBitmap();
    }

    private void generatePatternBitmap() {
        Rect bounds = getBounds();
        // Empty bounds keep the previous bitmap, if there is one.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect r = new Rect();
        boolean verticalStartWhite = true;
        // The <= adds one more row and column so partial tiles at the edges are filled: width 25
        // with size 10 draws columns at 0, 10 and 20, and the bitmap clips the last one.
        for (int i = 0; i <= bounds.height() / rectangleSize; i++) {
            boolean isWhite = verticalStartWhite;
            for (int j = 0; j <= bounds.width() / rectangleSize; j++) {
                r.top = i * rectangleSize;
                r.left = j * rectangleSize;
                r.bottom = r.top + rectangleSize;
                r.right = r.left + rectangleSize;
                canvas.drawRect(r, isWhite ? paintWhite : paintGray);
                isWhite = !isWhite;
            }
            // Each row starts with the other colour, which turns stripes into a checkerboard.
            verticalStartWhite = !verticalStartWhite;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
