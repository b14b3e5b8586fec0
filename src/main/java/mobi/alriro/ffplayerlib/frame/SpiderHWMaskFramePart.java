/*
 * Configures a masked frame whose geometry comes from `getScreenValue` units, with a tile
 * background, a non-looping border image and one corner sticker. `iniData` sets sizes, paddings
 * and colours. `loadImages` decodes three assets into static fields shared by all instances,
 * counted by `createSum`. `createFrameSticker` reads `bmp1`, which `loadImages` fills. Each
 * `onRelease` decrements the count, and the instance that brings it to zero frees the bitmaps and
 * nulls the statics so the next `loadImages` decodes them again.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class SpiderHWMaskFramePart extends HWMaskFramePart {
    private static Bitmap TileBitmap;
    private static Bitmap bmp1;
    private static Bitmap BorderBitmap;
    /**
     * Count of `loadImages` calls not yet matched by `onRelease`; zero means the static bitmaps
     * are not loaded.
     */
    protected static int createSum;

    public SpiderHWMaskFramePart() {
    }

    public SpiderHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public SpiderHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Kept on the instance so both `copy` overloads pass it on.
        this.path = path;
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        // Same size and path with a new time window; the new instance shares the static bitmaps
        // once its own `loadImages` runs.
        return new SpiderHWMaskFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new SpiderHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void iniData() {
        //边框厚度
        shadowStrokeWidth = getScreenValue(10);
        //边框距离屏幕距离
        bgPadding = getScreenValue(26);

        // Moves the shadow inward by half its stroke width. For example, if `getScreenValue(26)`
        // were 52 and the stroke 20, the padding would be 52-10 = 42, so the stroke's centre line
        // sits half its width inside.
        shadowPadding = getScreenValue(26) - shadowStrokeWidth / 2;
        //圆角
        radius = getScreenValue(41);
        //边框的圆角
        borderRadius = getScreenValue(16);
        //边框底框距离主图的距离
        borderPadding = getScreenValue(45);
        //小边框图片大小
        primitiveWidth = getScreenValue(12);
        primitiveHeight = getScreenValue(12);
        //阴影颜色
        shadowColor = Color.parseColor("#C27A15");
        //是否循环边框
        isLoopBorder = false;
        //边框是否裁剪
        isClipBorder = false;
        // Converted from 30 dp with the device density rather than through `getScreenValue`.
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30);

        primitiveSpacing = getScreenValue(12);
    }

    @Override
    public void loadImages() {
        // Only the first loader decodes; later instances reuse the statics.
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/hw_04/bg.webp", getScreenValue(25));
            bmp1 = getImageFromAssets("frame/hw_04/01.webp");
            BorderBitmap = getImageFromAssets("frame/hw_04/02.webp");
        }
        // Instance fields are set only when the shared bitmap exists, so a failed decode leaves
        // them unset.
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        if (isExistBmp(BorderBitmap)) {
            this.borderBitmap = BorderBitmap;
        }
        // Incremented even if decoding failed, so it stays paired with the decrement in
        // `onRelease`.
        createSum++;
    }

    @Override
    public void createFrameSticker() {
        FrameSticker frameSticker = new FrameSticker();
        // The sticker is 73x60 units, anchored to the bottom-left corner of the frame, inset 6
        // units horizontally and 21 vertically.
        int insetSize = getScreenValue(6);
        int insetSizeY = getScreenValue(21);
        frameSticker.setImage(bmp1, getScreenValue(73), getScreenValue(60))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.LEFT, insetSize, insetSizeY).build();
        frameStickers.add(frameSticker);
    }

    @Override
    public void onRelease() {
        // The release that brings the count to zero frees all three shared bitmaps; nulling them
        // makes the next first loader decode again.
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(TileBitmap, BorderBitmap, bmp1);
            TileBitmap = null;
            bmp1 = null;
            BorderBitmap = null;
        }
    }
}
