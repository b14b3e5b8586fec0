package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;

/**
 * Easter mask frame (easter02): a pastel tiled surround with an egg border and a rabbit at the bottom.
 * Its textures and sticker are static, shared by all instances and reference-counted through
 * createSum.
 */
public class Easter02FramePart extends HWMaskFramePart {
    private static Bitmap TileBitmap;
    private static Bitmap BorderBitmap;
    private static Bitmap stickerBmp;
    private static int createSum = 0;

    public Easter02FramePart() {
    }

    public Easter02FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public Easter02FramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy() {
        return new Easter02FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new Easter02FramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void iniData() {
        shadowStrokeWidth = getScreenValue(10);//描边大小
        bgPadding = getScreenValue(24);//背景离边框距离
        shadowPadding = getScreenValue(24) - shadowStrokeWidth / 2;//阴影距离边框
        radius = getScreenValue(24);//边框圆角
        borderRadius = getScreenValue(8);//花边圆角
        borderPadding = getScreenValue(30);//花边离边框距离
        primitiveWidth = getScreenValue(14);//边框宽度
        primitiveHeight = getScreenValue(14);//边框高度
        shadowColor = Color.parseColor("#b89a6a");
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = d_2.h(c_2.a, 30);
        primitiveSpacing = getScreenValue(12);
    }

    @Override
    public void loadImages() {
        // Only the first instance loads; every instance counts, so each needs one onRelease.
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/easter02/bg.webp", getScreenValue(25));
            BorderBitmap = getImageFromAssets("frame/easter02/02.webp");
            stickerBmp = getImageFromAssets("frame/easter02/01.webp");
        }
        if (isExistBmp(BorderBitmap)) {
            borderBitmap = BorderBitmap;
        }
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        createSum++;
    }

    @Override
    public void createFrameSticker() {
        if (isExistBmp(stickerBmp)) {
            FrameSticker frameSticker = new FrameSticker();
            frameSticker.setImage(stickerBmp, getScreenValue(120), getScreenValue(70))
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, getScreenValue(20), getScreenValue(8))
                    .build();
            frameStickers.add(frameSticker);
        }
    }

    @Override
    public void onRelease() {
        createSum--;
        // The last release recycles the shared bitmaps, so the next instance loads them again.
        if (createSum == 0) {
            releaseBitmaps(TileBitmap, BorderBitmap, stickerBmp);
            TileBitmap = null;
            BorderBitmap = null;
            stickerBmp = null;
        }
    }
}
