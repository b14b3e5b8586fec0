package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.c_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mother's day flowers and hearts around the frame. It cycles through the images in the frame/mom assets, in listing order.
 * The list is static and shared, and is counted by createSum.
 */
public class MOMFramePart extends FramePart {

    private static List<Bitmap> bitmapList = new ArrayList<>();
    private static int createSum;

    /** Time each image is shown, in ms. */
    private static final int FREQ = 200;

    public MOMFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public MOMFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new MOMFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new MOMFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            String[] list = c_2.a.getAssets().list("frame/mom");
            for (String str : list) {
                bitmapList.add(getImageFromAssets("frame/mom/" + str));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (bitmapList == null || bitmapList.isEmpty()) {
            return;
        }
        if (time < startTime || time > endTime) {
            return;
        }
        frameBmp = bitmapList.get((int) ((time - startTime) / FREQ) % bitmapList.size());
        if (frameBmp != null && !frameBmp.isRecycled()) {
            // A bitmap larger than the frame is centre-cropped, then stretched over the canvas.
            int srcX = frameBmp.getWidth() > frameWidth ? (int) (frameBmp.getWidth() - frameWidth) / 2 : 0;
            int srcY = frameBmp.getHeight() > frameHeight ? (int) (frameBmp.getHeight() - frameHeight) / 2 : 0;
            Rect src = new Rect(srcX, srcY, frameBmp.getWidth() - srcX, frameBmp.getHeight() - srcY);
            RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(frameBmp, src, dst, mPaint);
        }
    }

    @Override
    public void release() {
        // frameBmp is one of the shared bitmaps, so it is only dropped here, never recycled alone.
        frameBmp = null;
        createSum--;
        if (createSum == 0) {
            for (Bitmap bmp : bitmapList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bitmapList.clear();
        }
    }

    @Override
    public int hashCode() {
        return "MOMFramePart".hashCode();
    }
}
