/*
 * Configures a masked frame with a tile background and a looping, animated border built from two
 * alternating bitmaps instead of a corner sticker. `iniData` sets geometry in `getScreenValue`
 * units and turns on looping and a shadow that follows the border. `loadImages` decodes the three
 * assets into statics, counted by this class's own private `createSum`. `onCreateBorderPrimitive`
 * then reads the two border frames. The last `onRelease` frees all three and nulls them.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class SpiderMoveHWMaskFramePart extends HWMaskFramePart {
    private static Bitmap TileBitmap;
    private static Bitmap borderBitmap1;
    private static Bitmap borderBitmap2;
    /**
     * Private, so it counts separately from other frame classes' counters.
     */
    private static int createSum;

    public SpiderMoveHWMaskFramePart() {
    }

    public SpiderMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public SpiderMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Kept so copies keep the same path.
        this.path = path;
    }

    @Override
    public FramePart copy(long newStartTime, long newEndTime) {
        return new SpiderMoveHWMaskFramePart(phoneWidth, newStartTime, newEndTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new SpiderMoveHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void iniData() {
        //边框厚度
        shadowStrokeWidth = getScreenValue(10);
        //边框距离屏幕距离
        bgPadding = getScreenValue(26);
        //阴影距离屏幕距离
        shadowPadding = getScreenValue(26) - shadowStrokeWidth / 2;
        //圆角
        radius = getScreenValue(40);
        //边框的圆角
        borderRadius = getScreenValue(12);
        //边框底框距离主图的距离
        borderPadding = getScreenValue(52);
        //小边框图片大小
        primitiveWidth = getScreenValue(16);
        primitiveHeight = getScreenValue(16);
        //阴影颜色
        shadowColor = Color.parseColor("#000000");
        //是否循环边框
        isLoopBorder = true;
        //边框是否裁剪
        isClipBorder = false;
        //阴影是否跟随边框
        isShadowBorder = true;

        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30);

        // Gap between repeated border primitives along the loop.
        primitiveSpacing = getScreenValue(13);
    }

    @Override
    public void loadImages() {
        // Only the first loader decodes; later instances reuse the shared bitmaps.
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/hw_07/bg.webp", getScreenValue(42));
            borderBitmap1 = getImageFromAssets("frame/hw_07/01.webp");
            borderBitmap2 = getImageFromAssets("frame/hw_07/02.webp");
        }
        // Only the tile is copied to an instance field; the border frames reach the base class
        // through `onCreateBorderPrimitive`.
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        createSum++;
    }


    /**
     * Intentionally empty: this frame has no corner stickers.
     */
    @Override
    public void createFrameSticker() {
    }

    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        // Drawn at primitiveWidth x primitiveHeight, with source dimensions taken from the first
        // frame only. `borderBitmap1` is dereferenced, so this must run after `loadImages` and
        // before the last `onRelease`.
        return new BorderPrimitive().setImageFrames(borderBitmap1, borderBitmap2).setImageSize(primitiveWidth, primitiveHeight,
                borderBitmap1.getWidth(), borderBitmap1.getHeight());
    }

    @Override
    public void onRelease() {
        // The release that brings the count to zero frees the two border frames and the tile.
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(borderBitmap1,borderBitmap2,TileBitmap);
            borderBitmap1 = null;
            borderBitmap2 = null;
            TileBitmap = null;
        }
    }
}
