/*
 * Decorates the frame with eight stickers cut from shared asset bitmaps, drawn over a background
 * bitmap. One corner image is reused four times with mirror and rotation, plus top, bottom and
 * side pieces. loadImages decodes the five bitmaps into static fields only while createSum is
 * zero, and onRelease recycles and nulls them when the count returns to zero, so instances share
 * one set. createFrameSticker must run before onPreDraw, since it creates the square rect the
 * background is drawn into.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

public class WebHWMaskFramePart extends HWMaskFramePart {
     /**
      * Counts loadImages calls not yet matched by onRelease; the static bitmaps below are loaded
      * only while it is above zero.
      */
     protected static int createSum = 0;
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    private static Bitmap bmp4;
    private static Bitmap bg;


    @Override
    public void iniData() {
        // Border settings read by the base class: zero corner radius, looping and clipping of the
        // border switched off, and a loop speed of 30 dp converted to pixels.
        borderRadius = getScreenValue(0);
        borderPadding = getScreenValue(27);
        primitiveWidth = getScreenValue(34);
        primitiveHeight = getScreenValue(12);
        isLoopBorder = false;             //是否返回走边
        isClipBorder = false;
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context,30f);
        primitiveSpacing = 0;
    }



    @Override
    public void createFrameSticker() {
        getScreenValue(11);
        int wBmp01 = getScreenValue(144);
        int hBmp01 = getScreenValue(107);

        // Each sticker is configured through the builder chain, then passed with frameStickers to
        // nextFrameSticker, and the returned object is configured next; the eighth is added to
        // frameStickers directly. Corners reuse bmp1 at one size: top-left mirrored, top-right
        // plain, bottom-right mirrored and rotated -180, bottom-left rotated -180.
        FrameSticker frameSticker = new FrameSticker();
        frameSticker.setImage(bmp1, wBmp01, hBmp01)
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.LEFT | Gravity.TOP, getScreenValue(6), getScreenValue(6))
                .setMirror(true)
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp4, getScreenValue(144), getScreenValue(83))
                .setFatherSize(frameWidth, frameHeight)  //+顶部
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, getScreenValue(14))
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp1, wBmp01, hBmp01)
                .setFatherSize(frameWidth, frameHeight)  //右上角
                .setGravity(Gravity.RIGHT | Gravity.TOP, getScreenValue(6), getScreenValue(6))
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp3, getScreenValue(52), getScreenValue(60))
                .setFatherSize(frameWidth, frameHeight)  //+右边
                .setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT, getScreenValue(6), 0)
                .setMirror(true)
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp1, wBmp01, hBmp01)
                .setFatherSize(frameWidth, frameHeight)  //右下角
                .setGravity(Gravity.RIGHT | Gravity.BOTTOM, getScreenValue(6), getScreenValue(6))
                .setMirror(true)
                .setRotate(-180)
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp2, getScreenValue(204), getScreenValue(61))
                .setFatherSize(frameWidth, frameHeight) //+底部
                .setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, getScreenValue(6))
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp1, wBmp01, hBmp01)
                .setFatherSize(frameWidth, frameHeight) //左下角
                .setGravity(Gravity.LEFT | Gravity.BOTTOM, getScreenValue(6), getScreenValue(6))
                .setRotate(-180)
                .build();
        frameSticker = FrameAnimHelpers.nextFrameSticker(frameStickers, frameSticker);
        frameSticker.setImage(bmp3, getScreenValue(52), getScreenValue(60))
                .setFatherSize(frameWidth, frameHeight) //左边
                .setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT, getScreenValue(6), 0)
                .build();
        frameStickers.add(frameSticker);
        // The background target is a square of side max(frameWidth, frameHeight) from the origin,
        // so it covers the whole frame and overflows on the shorter side; a 1080x1920 frame gives
        // a 1920x1920 square.
        int size = Math.max((int) frameWidth, (int) frameHeight);
        rect = new Rect();
        rect.set(0, 0, size, size);
    }

    private Rect rect;


    @Override
    public void loadImages(){
        // Only the first loader decodes; later ones just raise the count.
        if (createSum == 0){
            bmp1 = getImageFromAssets("frame/hw_2020_1/01.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_1/02.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_1/03.webp");
            bmp4 = getImageFromAssets("frame/hw_2020_1/04.webp");
            bg = getImageFromAssets("frame/hw_2020_1/05.webp");
        }
        createSum++;
    }

    @Override
    public void onPreDraw(Canvas canvas) {
        // Stretches the whole background bitmap into rect, so bg must be loaded and
        // createFrameSticker must already have set rect.
        canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), rect, new Paint());
    }

    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        return null;
    }


    @Override
    public void onRelease() {
        --createSum;
        // The last release recycles all five bitmaps and nulls the fields, so a later loadImages
        // decodes fresh ones.
        if (createSum == 0){
            releaseBitmaps(bmp1,bmp2,bmp3,bmp4,bg);
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            bmp4 = null;
            bg = null;
        }
    }

    public WebHWMaskFramePart() {
        super();
    }

    public WebHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        // Copies pass path to the six-argument constructor; the five-argument one leaves path as
        // the base class sets it.
        return new WebHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new WebHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    public WebHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight,String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }
}
