/*
 * Configures a mask-style frame with a tiled background and five stickers placed at edges and
 * corners, filling in hooks of HWMaskFramePart. loadImages and onRelease keep a static count,
 * createSum. The tile and sticker bitmaps are decoded for the first instance and released when the
 * count falls back to zero. createFrameSticker reads StickerBitmaps, so loadImages must have run
 * and the count must still be above zero. iniData sets paddings, shadow and spacing in screen
 * units, and the copy methods build new instances that keep the asset path.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class PumpkinHWMaskFramePart extends HWMaskFramePart{
    protected static Bitmap[] StickerBitmaps;
    protected static Bitmap TileBitmap;
    /**
     * Number of instances that have loaded images and not yet been released; it guards the shared
     * static bitmaps.
     */
    protected static int createSum;
    public PumpkinHWMaskFramePart() {
    }

    public PumpkinHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public PumpkinHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    /**
     * Width, height and the gravity offsets are all converted by getScreenValue before being
     * placed relative to the frame size.
     */
    private FrameSticker getSticker(Bitmap bitmap, int gravity, int width, int height, int x, int y){
        FrameSticker frameSticker=new FrameSticker();
        frameSticker.setImage(bitmap,getScreenValue(width),getScreenValue(height))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(gravity,getScreenValue(x),getScreenValue(y))
                .build();
        return frameSticker;
    }

    @Override
    public void createBorderPrimitives() {
    }

    @Override
    public void createFrameSticker() {
        this.frameStickers.clear();
        // For example, the first sticker is 0x46 by 0x24, that is 70 by 36 units, anchored
        // top-center with a vertical offset of 4.
        this.frameStickers.add(getSticker(StickerBitmaps[0],Gravity.TOP | Gravity.CENTER_HORIZONTAL,0x46,0x24,-1,0x4));
        this.frameStickers.add(getSticker(StickerBitmaps[1],Gravity.RIGHT | Gravity.CENTER_VERTICAL,0x3c,0x6b,0x3,-1));
        // Index 2 holds 04.webp and index 3 holds 03.webp, because of the order used in
        // loadImages.
        this.frameStickers.add(getSticker(StickerBitmaps[2],Gravity.BOTTOM | Gravity.LEFT,0x4b,0x36,0x18,0xa));
        this.frameStickers.add(getSticker(StickerBitmaps[3],Gravity.BOTTOM | Gravity.LEFT,0x21,0xa3,0x8,0x8));
        this.frameStickers.add(getSticker(StickerBitmaps[4],Gravity.BOTTOM | Gravity.RIGHT,0x4d,0x39,0xb,0x8));
    }

    @Override
    public FramePart copy() {
        // Keeps the time window, sizes and asset path; the new instance loads its images through
        // loadImages.
        return new PumpkinHWMaskFramePart(this.phoneWidth, this.startTime, this.endTime, this.frameWidth, this.frameHeight, this.path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // Same as copy, but with a new start and end time.
        return new PumpkinHWMaskFramePart(this.phoneWidth, startTime, endTime, this.frameWidth, this.frameHeight, this.path);
    }

    @Override
    public void iniData() {
        this.shadowStrokeWidth = getScreenValue(10);
        this.bgPadding = getScreenValue(28);
        // Centers the shadow stroke on the padding line. If getScreenValue returns its input
        // unchanged, this is 28 - 10 / 2 = 23.
        this.shadowPadding = getScreenValue(28) - (this.shadowStrokeWidth / 2);
        this.radius = getScreenValue(0);
        this.borderRadius = getScreenValue(0);
        this.borderPadding = getScreenValue(0);
        this.primitiveWidth = getScreenValue(0);
        this.primitiveHeight = getScreenValue(0);
        this.shadowColor = Color.parseColor("#B87F2C");
        this.isLoopBorder = false;
        this.isClipBorder = false;
        this.loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30.0f);
        this.primitiveSpacing = getScreenValue(12);
    }

    @Override
    public void loadImages() {
        // Bitmaps are shared by all instances and loaded only once
        if (createSum==0){
            TileBitmap = zoomBitmap("frame/hw_05/bg.jpg",getScreenValue(25));
            StickerBitmaps=(new Bitmap[]{getImageFromAssets("frame/hw_05/01.webp"),
                    getImageFromAssets("frame/hw_05/02.webp"),
                    getImageFromAssets("frame/hw_05/04.webp"),
                    getImageFromAssets("frame/hw_05/03.webp"),
                    getImageFromAssets("frame/hw_05/05.webp")});
        }
        // The instance field is set only when the shared tile bitmap exists, so a failed load
        // leaves tileBitmap as it was.
        if (isExistBmp(TileBitmap)){
            tileBitmap=TileBitmap;
        }
        createSum++;

    }

    @Override
    public void onRelease() {
        int i=createSum-1;
        createSum=i;
        if (i==0){
            releaseBitmaps(TileBitmap);
            TileBitmap=null;
            releaseBitmaps(StickerBitmaps);
            StickerBitmaps=null;
        }

    }

}
