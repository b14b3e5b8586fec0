package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.AppGlobals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cycles through the images of one assets folder, in listing order, each shown for freq ms over the whole frame.
 * A folder's list is static, shared by all instances of its frame and counted by createSums.
 */
public abstract class AssetsCycleFramePart extends FramePart {

    private static final Map<String, List<Bitmap>> bitmapLists = new HashMap<>();
    private static final Map<String, Integer> createSums = new HashMap<>();

    private final String folder;
    /** Time each image is shown, in ms. */
    private final int freq;

    protected AssetsCycleFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight,
                                   String folder, int freq) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.folder = folder;
        this.freq = freq;
        int createSum = createSums.containsKey(folder) ? createSums.get(folder) : 0;
        if (createSum == 0) {
            loadBitmapList();
        }
        createSums.put(folder, createSum + 1);
    }

    private void loadBitmapList() {
        List<Bitmap> bitmapList = new ArrayList<>();
        try {
            String[] list = AppGlobals.context.getAssets().list(folder);
            for (String str : list) {
                bitmapList.add(getImageFromAssets(folder + "/" + str));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmapLists.put(folder, bitmapList);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        List<Bitmap> bitmapList = bitmapLists.get(folder);
        if (bitmapList == null || bitmapList.isEmpty()) {
            return;
        }
        if (time < startTime || time > endTime) {
            return;
        }
        frameBmp = bitmapList.get((int) ((time - startTime) / freq) % bitmapList.size());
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
        int createSum = createSums.get(folder) - 1;
        createSums.put(folder, createSum);
        if (createSum == 0) {
            for (Bitmap bmp : bitmapLists.remove(folder)) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    public int hashCode() {
        return getClass().getSimpleName().hashCode();
    }
}
