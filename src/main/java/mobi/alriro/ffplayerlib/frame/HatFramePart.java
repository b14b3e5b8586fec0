/*
 * Draws a frame that alternates between images listed in the "frame/hat" asset folder every 400
 * ms, between startTime and endTime. Each image is center-cropped to the frame's aspect ratio and
 * stretched over the whole canvas. The images live in a static list shared by all instances. The
 * five-argument constructor loads the list when the instance count is zero, and release recycles
 * it when the last counted instance goes away.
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

public class HatFramePart extends FramePart {

    /**
     * Shared by all instances. Entries follow the order in which the asset manager lists the
     * folder.
     */
    private static List<Bitmap> bitmapList = new ArrayList<>();

    public HatFramePart() {
        super(0, 0, 0, 0f, 0f);
    }

    public HatFramePart(int width, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(width, startTime, endTime, frameWidth, frameHeight);
        if(createSum == 0) {
            loadBitmapList();
        }
        createSum ++;
        // Only instances built through the five-argument constructor are counted. Instances from
        // the no-argument constructor never decrement createSum in release.
        counted = true;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, whatever its times or sizes.
        return -573332795;
    }

    private static int createSum = 0;
    private boolean counted = false;
    @Override
    public FramePart copy(long startTime, long endTime) {
        return new HatFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new HatFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    private void loadBitmapList(){
        // A fresh list replaces the one cleared in release. On an IOException, the list stays
        // empty and draw shows nothing new.
        bitmapList=new ArrayList<>();
        try {
            String[] list = AppGlobals.context.getAssets().list("frame/hat");
            for(String temp:list) {
                bitmapList.add(getImageFromAssets("frame/hat/"+temp));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
            if (bitmapList == null) return;
            if (playTime < startTime || playTime > endTime) return;
            // The bitmap index toggles every 400 ms. For example, 900 ms after startTime gives dis
            // = 2 and index 0, while 500 ms gives dis = 1 and index 1.
            long dis = (playTime - startTime) / 400;
            int index = (int) dis % 2;
            // With fewer than two images, an out-of-range index keeps the previously chosen
            // frameBmp.
            if (index < bitmapList.size()) {
                frameBmp = bitmapList.get(index);
            }
            if (frameBmp != null && !frameBmp.isRecycled()) {
                //需要裁剪
                float f = frameBmp.getWidth() / (float) phoneWidth;
                float width = frameWidth * f;
                float height = frameHeight * f;

                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                if (frameBmp.getWidth() > width) {
                    //需要裁剪左右
                    x1 = (frameBmp.getWidth() - (int) width) / 2;
                    x2 = x1 + (int) width;
                } else {
                    x1 = 0;
                    x2 = frameBmp.getWidth();
                }
                if (frameBmp.getHeight() > height) {
                    //需要裁剪上下
                    y1 = (frameBmp.getHeight() - (int) height) / 2;
                    y2 = y1 + (int) height;
                } else {
                    y1 = 0;
                    y2 = frameBmp.getHeight();
                }
                Rect src = new Rect(x1, y1, x2, y2);
                RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(frameBmp,src,dst,mPaint);
            }
    }

    @Override
    public void release() {
        // frameBmp is one of the shared bitmaps, so it is only dropped here, never recycled alone.
        frameBmp = null;
        super.release();
        // The flag is cleared before the count is checked, so a second release on the same
        // instance cannot decrement createSum again.
        boolean wasCounted = counted;
        counted = false;
        if(wasCounted && --createSum == 0) {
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
}
