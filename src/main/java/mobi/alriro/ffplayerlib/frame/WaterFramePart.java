/*
 * Draws a water-themed frame by cropping the first bitmap listed under the frame/water assets to
 * the frame's shape and stretching it over the whole canvas. The decoded bitmaps sit in a static
 * list shared by all instances. createSum counts live instances: the constructor that finds it at
 * zero loads the list, and the release that brings it back to zero recycles and clears it. Each
 * copy builds a new instance, which raises the count and needs its own release.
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

public class WaterFramePart extends FramePart {
    private String framePath = "frame/water";
    private static List<Bitmap> bitmapList = new ArrayList<>();
    private static int createSum = 0;


    public WaterFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
         if (createSum == 0){
             loadBitmapList();
         }
        createSum++;
    }
    public WaterFramePart() {
        this(0, 0L, 0L, 0.0F, 0.0F);
    }

    /**
     * Decodes every file the asset manager lists in the directory; on IOException the list keeps
     * whatever was added so far, and draw returns early if it is empty.
     */
    private void loadBitmapList(){
        bitmapList = new ArrayList<>();
        try {
            String dirName = framePath;
            String[] list = AppGlobals.context.getAssets().list(dirName);
            for (String fileName : list){
                bitmapList.add(getImageFromAssets(dirName + "/" + fileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FramePart copy() {
        return new WaterFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new WaterFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if(bitmapList == null || bitmapList.isEmpty()) return;
        if(time < startTime || time > endTime) return;
        frameBmp = bitmapList.get(0);
        if(frameBmp == null || frameBmp.isRecycled()) return;
        // Converts the frame size from phone pixels into bitmap pixels, then crops a centered
        // region of that size on each axis where the bitmap is larger. Example: a 720x1600 bitmap
        // with phoneWidth 1080 and a 1080x1920 frame gives sX 0.667 and 720x1280, so rows 160 to
        // 1440 are used at full width.
        float sX = (float) frameBmp.getWidth() /phoneWidth;
        float dstW = frameWidth * sX;
        float dstH = frameHeight * sX;
        int sLeft = 0,sTop = 0,sright = 0 ,sBottom = 0;
        if (frameBmp.getWidth() > dstW){
            sLeft = (frameBmp.getWidth() - (int)dstW)/2;
            sright = sLeft+(int)dstW;
        }else {
            sright = frameBmp.getWidth();
        }
        if (frameBmp.getHeight() > dstH){
            sTop = (frameBmp.getHeight() - (int)dstH)/2;
            sBottom = sTop + (int)dstH;
        }else {
            sBottom = frameBmp.getHeight();
        }
        Rect src = new Rect(sLeft,sTop,sright,sBottom);
        canvas.drawBitmap(frameBmp, src,new RectF(0,0,canvas.getWidth(),canvas.getHeight()), mPaint);
    }

    @Override
    public void release() {
        frameBmp = null;
        super.release();
        // Only the release that brings the count back to zero recycles the shared bitmaps, so
        // earlier releases leave them usable by remaining instances.
        --createSum;
        if (createSum == 0){
            if(bitmapList != null){
                for (Bitmap bitmap : bitmapList){
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
                bitmapList.clear();
            }
        }
    }

    @Override
    public int hashCode() {
        return -1117719607;
    }
}
