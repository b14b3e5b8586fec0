/*
 * Draws a bitmap centred on a canvas, scaled to fit while keeping the width-to-height ratio given
 * to the constructor. It can mirror the image horizontally, vertically or both about the canvas
 * centre. draw holds lock for its whole body because every call rewrites the shared dstRect.
 */
package app.altevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

public final class BitmapDrawer {
    /**
     * The source region is fixed at construction to 0,0 through the target size; bitmap pixels
     * outside it are not drawn.
     */
    public final Rect srcRect;
    public final Rect dstRect;
    public final Paint paint;
    public final int targetWidth;
    public final int targetHeight;
    public boolean flipHorizontal;
    public boolean flipVertical;
    public final Object lock;

    public BitmapDrawer(int width, int height) {
        lock = new Object();
        targetWidth = width;
        targetHeight = height;
        srcRect = new Rect();
        srcRect.set(0, 0, width, height);
        dstRect = new Rect();
        paint = new Paint();
        // Anti-aliasing smooths edges when the bitmap is scaled.
        paint.setAntiAlias(true);
    }

    public final void draw(Canvas canvas, Bitmap bitmap) {
        synchronized (lock) {
            if (!bitmap.isRecycled()) {
                int canvasWidth = canvas.getWidth();
                int canvasHeight = canvas.getHeight();
                dstRect.set(0, 0, canvasWidth, canvasHeight);
                // Fits by the smaller of the width and height ratios. For example, canvas 1080x1920 with target 500x1000
                // gives scale 1.92, so the result is 960x1920.
                float fitScale = Math.min((float) canvasWidth / targetWidth, (float) canvasHeight / targetHeight);
                int scaledWidth = (int) ((float) targetWidth * fitScale);
                int scaledHeight = (int) ((float) targetHeight * fitScale);
                // Centres the scaled size inside dstRect. Container and output are the
                // same rect, so dstRect is overwritten in place.
                Gravity.apply(Gravity.CENTER, scaledWidth, scaledHeight, dstRect, dstRect);
                if (!bitmap.isRecycled()) {
                    // The mirror goes into the canvas matrix with no save or restore, so the
                    // caller's canvas keeps it after draw returns.
                    if (flipVertical && flipHorizontal) {
                        canvas.scale(-1f, -1f, (float) canvasWidth / 2.0F, (float) canvasHeight / 2.0F);
                    } else if (flipVertical) {
                        canvas.scale(1f, -1f, (float) canvasWidth / 2.0F, (float) canvasHeight / 2.0F);
                    } else if (flipHorizontal) {
                        canvas.scale(-1f, 1f, (float) canvasWidth / 2.0F, (float) canvasHeight / 2.0F);
                    }
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
            }
        }
    }
}
