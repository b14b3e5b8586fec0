/*
 * Animates a full-canvas frame by switching among bitmaps from the `frame/star` asset folder every
 * 150 ms while `time` is within [startTime, endTime]. The bitmaps live in a static list shared by
 * all instances. The first constructor (when `createSum` is 0) loads it, and the `release` that
 * brings `createSum` back to zero recycles and clears it. Each drawn bitmap is centre-cropped to
 * the frame size and stretched over the whole canvas.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.AppGlobals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StarFramePart extends FramePart {

    /**
     * Shared by all instances and replaced by a fresh list on each load.
     */
    private static List<Bitmap> bitmapList = new ArrayList<>();
    private static int createSum;

    public StarFramePart() {
        // Also counts toward `createSum` and may trigger loading, even with a zero size and time
        // window.
        this(0, 0, 0, 0, 0);
    }

    public StarFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Only the first live instance loads the assets; later ones reuse the list.
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new StarFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new StarFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            // Images are used in the order `list` returns them. An IOException leaves the list
            // partly filled, and `draw` skips indices past its size.
            String[] list = AppGlobals.context.getAssets().list("frame/star");
            for (String str : list) {
                bitmapList.add(getImageFromAssets("frame/star/" + str));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds each image stays on screen.
     */
    private static final int FREQ = 150;

    @Override
    public void draw(Canvas canvas, long time) {
        if (bitmapList == null) {
            return;
        }
        if (startTime <= time && time <= endTime) {
            // Cycles through six slots, a 900 ms loop. For example, an elapsed time of 800 gives
            // 800/150 = 5, so slot 5; 1000 gives 6 % 6 = 0.
            int index = (int) ((time - startTime) / FREQ) % 6;
            // With fewer than six images loaded, out-of-range slots keep showing the previous
            // `frameBmp`.
            if (index < bitmapList.size()) {
                frameBmp = bitmapList.get(index);
            }
        } else {
            return;
        }
        if (frameBmp != null && !frameBmp.isRecycled()) {
            int startSrcX = 0;
            int startSrcY = 0;
            int endSrcX = 0;
            int endSrcY = 0;
            // Centre crop: a 1200-pixel-wide bitmap in a 1080-wide frame gives source x from 60 to
            // 1140; a narrower bitmap uses its full width.
            if (frameBmp.getWidth() > frameWidth) {
                startSrcX = (int) (frameBmp.getWidth() - frameWidth) / 2;
                endSrcX = (int) frameWidth + startSrcX;
            } else {
                endSrcX = frameBmp.getWidth();
            }
            if (frameBmp.getHeight() > frameHeight) {
                startSrcY = (int) (frameBmp.getHeight() - frameHeight) / 2;
                endSrcY = (int) frameHeight + startSrcY;
            } else {
                endSrcY = frameBmp.getHeight();
            }

            Rect src = new Rect(startSrcX, startSrcY, endSrcX, endSrcY);
            // The destination is the whole canvas, so the cropped region is scaled to the canvas
            // size.
            RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(frameBmp, src, dst, mPaint);
        }
    }

    @Override
    public void release() {
        // `frameBmp` points into the shared list, so it is only dropped here; recycling is left to
        // the last release.
        frameBmp = null;
        super.release();
        createSum--;
        // The last instance recycles every shared bitmap and empties the list; the next
        // constructor sees `createSum` at 0 and reloads.
        if (createSum == 0) {
            if (bitmapList != null) {
                for (Bitmap bmp : bitmapList) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                bitmapList.clear();
            }
        }
    }

    @Override
    public int hashCode() {
        return 109757538;
    }
}
