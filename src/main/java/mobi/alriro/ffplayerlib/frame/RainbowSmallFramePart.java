/*
 * Draws one shared bitmap into the right-hand part of the canvas while the playback time falls
 * inside this part's start/end window. Every instance shares a static bitmap list and a static
 * instance counter. The first constructor call fills the list from an asset folder, and the
 * release that brings the counter back to zero recycles and clears it. Copies go through the
 * five-argument constructor, so each copy also adds to the counter and needs its own release.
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

public class RainbowSmallFramePart extends FramePart{
    /**
     * Shared by every instance and replaced wholesale on each load; draw only ever uses element 0.
     */
    private static List<Bitmap> bitmapList = new ArrayList<Bitmap>();
    /**
     * Number of live instances: each constructor call adds one and each release call subtracts
     * one.
     */
    private static int createSum = 0;
    private String framePath = "frame/smallbow";

    public RainbowSmallFramePart() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * Decodes every file listed under framePath in asset-listing order. The list is replaced
     * before listing, so an IOException leaves it empty and draw returns early.
     */
    private void loadBitmapList(){
        bitmapList = new ArrayList<Bitmap>();

        try {
            String files[] = AppGlobals.context.getAssets().list(framePath);

            Bitmap b = null;
            for (String f : files) {
                b = getImageFromAssets(framePath+"/"+f);
                bitmapList.add(b);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public FramePart copy() {
        return new RainbowSmallFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new RainbowSmallFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if(bitmapList == null || bitmapList.isEmpty()){
            return;
        }
        if(time<startTime || time>endTime){
            return;
        }

            // The source rectangle is a centred crop sized by the frame dimensions. For example, a
            // 1080-wide bitmap with phoneWidth 540 gives scale 2, doubled to 4; frameWidth 100
            // then gives fWidth 400, so left = (1080-400)/2 = 340 and right = 740. When the scaled
            // size is not smaller than the bitmap, the full width or height is used instead.
            frameBmp = bitmapList.get(0);
            if (frameBmp == null || frameBmp.isRecycled()) {
                return;
            }
            int left = 0;
            int right = 0;
            int top = 0;
            int bottom = 0;
            float scale = (float) frameBmp.getWidth() / (float) phoneWidth ;
            scale = scale * 2;
            float fWidth = scale * frameWidth;
            float fHeight = scale * frameHeight;
            if (frameBmp.getWidth() > fWidth) {
                left = (frameBmp.getWidth() - (int) fWidth) / 2;
                right = left + (int) fWidth;
            } else {
                left = 0;
                right = frameBmp.getWidth();
            }
            if (frameBmp.getHeight() > fHeight) {
                top = (frameBmp.getHeight() - (int) fHeight) / 2;
                bottom = top + (int) fHeight;
            } else {
                top = 0;
                bottom = frameBmp.getHeight();
            }
            Rect rectSrc = new Rect(left, top, right, bottom);
            // The destination rectangle starts one third of the way across the canvas and stops
            // half the bitmap's height above the canvas bottom.
            RectF rectDesc = new RectF(canvas.getWidth()/3, 0, canvas.getWidth(), canvas.getHeight()-frameBmp.getHeight()/2);
            canvas.drawBitmap(frameBmp, rectSrc, rectDesc, mPaint);

    }

    @Override
    public void release() {
        frameBmp = null;
        super.release();
        // Only the release that brings the count to zero recycles the shared bitmaps; earlier
        // releases leave them in place for the remaining instances.
        createSum--;
        if (createSum == 0) {
            if(bitmapList!=null) {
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
        // Returns a constant, so all instances of this class hash equal.
        return 1032701167;
    }

    public RainbowSmallFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Only the first live instance loads from assets; later ones reuse the shared list.
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }
}
