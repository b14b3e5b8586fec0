/*
 * Configures a skull-themed mask frame. iniData sets padding, radii, sizes and shadow colour
 * scaled through getScreenValue. loadImages fills static tile, border and three animation bitmaps
 * on its first call. createFrameSticker builds a three-image sticker anchored to the bottom-left
 * corner. createSum counts loadImages calls and onRelease decrements it, releasing the shared
 * bitmaps at zero, so every loadImages call needs a matching onRelease.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class SkullHWMaskFramePart extends HWMaskFramePart{
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    /**
     * Static bitmaps shared across instances; loadImages copies them into the inherited
     * per-instance fields.
     */
    private static Bitmap TileBitmap;
    private static Bitmap BorderBitmap;
    /**
     * Counts loadImages calls rather than constructor calls.
     */
    private static int createSum = 0;
    

    public SkullHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public SkullHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Storing path lets both copy overloads carry it over to the new part.
        this.path = path;
    }

    public SkullHWMaskFramePart() {
    }
    

    @Override
    public FramePart copy() {
        return new SkullHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new SkullHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void createFrameSticker() {
        // The sticker is built only when the checked bitmaps exist; otherwise no sticker is added
        // to frameStickers.
        if (isExistBmp(bmp1) && isExistBmp(bmp2) && isExistBmp(bmp2)) {
            FrameSticker frameSticker = new FrameSticker();
            // The sticker is offset 27 screen units from the left and 8 from the bottom and shown
            // at 45 by 52. bmp1's pixel size serves as the source size for all three images.
            int x = getScreenValue(27);
            int y = getScreenValue(8);
            frameSticker.
                    setImageFrames(bmp1, bmp2, bmp3).
                    setImageSize(getScreenValue(45), getScreenValue(52), bmp1.getWidth(), bmp1.getHeight()).
                    setFatherSize(frameWidth, frameHeight).
                    setGravity(Gravity.LEFT | Gravity.BOTTOM, x, y).
                    build();
            frameStickers.add(frameSticker);
        }

    }

    @Override
    public void iniData() {
        shadowStrokeWidth = getScreenValue(10);//描边大小
        bgPadding = getScreenValue(22);//背景离边框距离
        // Half the stroke width is subtracted from the 22-unit distance; for example, values of 22
        // and 10 give 17.
        shadowPadding = getScreenValue(22)  - shadowStrokeWidth / 2;//阴影距离边框
        radius = getScreenValue(22);//边框圆角
        borderRadius = getScreenValue(8);//花边圆角
        borderPadding = getScreenValue(28);//花边离边框距离
        primitiveWidth = getScreenValue(12);//边框宽度
        primitiveHeight = getScreenValue(12);//边框高度
        shadowColor = Color.parseColor("#827356");
        // Looping and clipping of the border are both switched off here, although loopSpeed is
        // still converted from 30 dp to pixels.
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context,30);
        primitiveSpacing = getScreenValue(12);

    }

    @Override
    public void loadImages() {
        // Only the first call decodes from assets; later calls reuse the static bitmaps.
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/hw_03/bg.jpg", getScreenValue(25));
            BorderBitmap = getImageFromAssets("frame/hw_03/02.png");
            bmp1 = getImageFromAssets("frame/hw_03/gif/01.webp");
            bmp2 = getImageFromAssets("frame/hw_03/gif/02.webp");
            bmp3 = getImageFromAssets("frame/hw_03/gif/03.webp");
        }
        // The shared bitmaps are assigned to the instance fields only when they exist; otherwise
        // the fields keep whatever value they already held.
        if (isExistBmp(BorderBitmap)) {
            borderBitmap = BorderBitmap;
        }
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        createSum++;

    }

    @Override
    public void onRelease() {
        // At zero the shared bitmaps are handed to releaseBitmaps and the static references are
        // cleared.
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(TileBitmap, BorderBitmap, bmp1, bmp2, bmp3);
            TileBitmap = null;
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
        }

    }
    

}
