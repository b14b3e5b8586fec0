package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A mask frame from one assets folder: a tiled surround, a border of primitives and one sticker placed by gravity.
 * The tile, border and sticker of a frame are static, shared by all its instances and reference-counted through
 * createSums, so the last onRelease recycles them.
 */
public abstract class StickerHWMaskFramePart extends HWMaskFramePart {
    /** Per frame class: its tile, border and sticker bitmaps. */
    private static final Map<Class<?>, Bitmap[]> sharedBitmaps = new HashMap<>();
    private static final Map<Class<?>, Integer> createSums = new HashMap<>();

    public StickerHWMaskFramePart() {
    }

    public StickerHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public StickerHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    /** The asset paths of the tile, the border and the sticker. */
    protected abstract String[] imagePaths();

    @Override
    public void iniData() {
        super.iniData();
        shadowStrokeWidth = getScreenValue(10);//描边大小
        bgPadding = getScreenValue(24);//背景离边框距离
        shadowPadding = getScreenValue(24) - shadowStrokeWidth / 2;//阴影距离边框
        radius = getScreenValue(24);//边框圆角
        borderPadding = getScreenValue(30);//花边离边框距离
        primitiveWidth = getScreenValue(14);//边框宽度
        primitiveHeight = getScreenValue(14);//边框高度
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30);
    }

    @Override
    public void loadImages() {
        // Only the first instance loads; every instance counts, so each needs one onRelease.
        int createSum = createSums.containsKey(getClass()) ? createSums.get(getClass()) : 0;
        if (createSum == 0) {
            String[] paths = imagePaths();
            sharedBitmaps.put(getClass(), new Bitmap[]{zoomBitmap(paths[0], getScreenValue(25)),
                    getImageFromAssets(paths[1]), getImageFromAssets(paths[2])});
        }
        Bitmap[] bitmaps = sharedBitmaps.get(getClass());
        if (isExistBmp(bitmaps[1])) {
            borderBitmap = bitmaps[1];
        }
        if (isExistBmp(bitmaps[0])) {
            tileBitmap = bitmaps[0];
        }
        createSums.put(getClass(), createSum + 1);
    }

    /** Adds the shared sticker, width by height, at the given gravity of the frame. */
    protected void addSticker(int width, int height, int gravity) {
        Bitmap stickerBmp = sharedBitmaps.get(getClass())[2];
        if (isExistBmp(stickerBmp)) {
            FrameSticker frameSticker = new FrameSticker();
            frameSticker.setImage(stickerBmp, width, height)
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(gravity, getScreenValue(20), getScreenValue(8))
                    .build();
            frameStickers.add(frameSticker);
        }
    }

    @Override
    public void onRelease() {
        int createSum = createSums.get(getClass()) - 1;
        createSums.put(getClass(), createSum);
        // The last release recycles the shared bitmaps, so the next instance loads them again.
        if (createSum == 0) {
            releaseBitmaps(sharedBitmaps.remove(getClass()));
        }
    }
}
