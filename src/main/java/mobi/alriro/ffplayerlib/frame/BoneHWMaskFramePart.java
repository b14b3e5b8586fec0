/*
 * Builds a frame overlay made of a border of rocking image primitives plus six fixed stickers,
 * with its bitmaps held in static fields that every instance shares. loadImages fills the statics
 * only while the static counter createSum is zero, then increments it. onRelease decrements the
 * counter and recycles all three bitmaps once it is back at zero, so each loadImages call must be
 * balanced by one onRelease. createBorderPrimitives draws from borderBitmap, which loadImages
 * sets, while createFrameSticker reads bmp1 and bmp2 straight from the statics.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.Random;

/**
 * hw_06
 */
public class BoneHWMaskFramePart extends HWMaskFramePart {
    /**
     * Shared border tile; it is copied into the instance field borderBitmap only when isExistBmp
     * accepts it.
     */
    private static Bitmap BorderBitmap;

    /**
     * Sticker images read only by createFrameSticker; they are never copied into instance fields,
     * so they are usable only while createSum is above zero.
     */
    private static Bitmap bmp1, bmp2;

    /**
     * Number of instances whose loadImages has run without a matching onRelease; it gates both the
     * loading and the recycling.
     */
    protected static int createSum = 0;

    public BoneHWMaskFramePart() {
    }

    /**
     * Sets the border geometry; loopSpeed alone is converted from 30 dp through dip2px, while the
     * other sizes go through getScreenValue.
     */
    @Override
    public void iniData() {
        //边框圆角
        borderRadius = getScreenValue(0);
        //边框边距
        borderPadding = getScreenValue(27);
        //边框图片单元宽度
        primitiveWidth = getScreenValue(34);
        //边框图片单元高度
        primitiveHeight = getScreenValue(12);
        //边框是否重复加载
        isLoopBorder = false;
        //边框是否嵌在视频中
        isClipBorder = false;
        //边框流动速度
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30.0F);
        /*边框间隔*/
        primitiveSpacing = 0;
    }

    /**框图片设置,注意，请使用getImageFromAssets来提取图片**/
    @Override
    public void loadImages() {
        if (createSum == 0) {//所有效果所用图片第一次新实例化时加载
            BorderBitmap = getImageFromAssets("frame/hw_06/03.webp");
            bmp1 = getImageFromAssets("frame/hw_06/02.webp");
            bmp2 = getImageFromAssets("frame/hw_06/01.webp");
        }
        //给当前实例图片数据赋值
        if (isExistBmp(BorderBitmap)) {//判断图片非空
            borderBitmap = BorderBitmap;
        }

        createSum++;//实例引用数+1
    }

    @Override
    public void onRelease() {
        createSum--;
        if (createSum == 0) {//实例引用数为0，即没有实例再引用该效果
            if (isExistBmp(BorderBitmap)) BorderBitmap.recycle();
            // Nulling after recycling lets the next loadImages, which sees createSum at zero
            // again, load fresh bitmaps instead of reusing recycled ones.
            BorderBitmap = null;
            if (isExistBmp(bmp1)) bmp1.recycle();
            bmp1 = null;
            if (isExistBmp(bmp2)) bmp2.recycle();
            bmp2 = null;

        }
    }

    @Override
    public void createFrameSticker() {
        // Inset shared by the three rotated corner stickers.
        int size = getScreenValue(11);
        FrameSticker sticker = new FrameSticker();
        // Each sticker is configured and then passed with the list to nextFrameSticker, and the
        // sticker it returns is configured next: one bmp1 at top centre, three rotated bmp1 at the
        // top-right, bottom-left and top-left corners, and two bmp2 at the bottom-right.
        sticker.setImage(bmp1, getScreenValue(44), getScreenValue(48)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -1, getScreenValue(9)).build();
        sticker = FrameAnimHelpers.nextFrameSticker(frameStickers, sticker);
        sticker.setImage(bmp1, getScreenValue(35), getScreenValue(38)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.TOP | Gravity.RIGHT, size, size).setRotate(45).build();
        sticker = FrameAnimHelpers.nextFrameSticker(frameStickers, sticker);
        sticker.setImage(bmp1, getScreenValue(35), getScreenValue(38)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.BOTTOM | Gravity.LEFT, size, size).setRotate(225).build();
        sticker = FrameAnimHelpers.nextFrameSticker(frameStickers, sticker);
        sticker.setImage(bmp1, getScreenValue(35), getScreenValue(38)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.TOP | Gravity.LEFT, size, size).setRotate(-45).build();
        sticker = FrameAnimHelpers.nextFrameSticker(frameStickers, sticker);
        sticker.setImage(bmp2, getScreenValue(67), getScreenValue(30)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.BOTTOM | Gravity.RIGHT, getScreenValue(3), getScreenValue(23)).build();
        sticker = FrameAnimHelpers.nextFrameSticker(frameStickers, sticker);
        sticker.setImage(bmp2, getScreenValue(40), getScreenValue(18)).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.BOTTOM | Gravity.RIGHT, getScreenValue(53), getScreenValue(10)).setRotate(15).build();
        // The last configured sticker is never passed to nextFrameSticker, so it is added to the
        // list here.
        frameStickers.add(sticker);
    }

    @Override
    public void createBorderPrimitives() {
        // Width of one slot; primitiveSpacing is set to zero in iniData, so this equals
        // primitiveWidth.
        float totalWidth = primitiveWidth + primitiveSpacing;
        Random random = new Random();
        // Adds primitives while the next one still ends within borderLength plus 10. For example,
        // with totalWidth 34 and borderLength 200, i runs from 0 to 5 (6*34=204 ≤ 210, 7*34=238 >
        // 210), giving 6 primitives.
        for (float i = 0; (i + 1) * totalWidth <= (borderLength + 10); i++) {
            // Needs borderBitmap to have been set by loadImages; rotation pivots at 43% of its
            // width and 44% of its height.
            BorderPrimitive primitive = new BorderPrimitive()
                    .setImage(borderBitmap, primitiveWidth, primitiveHeight).setRotateCentPx(Math.round(borderBitmap.getWidth() * 0.43f), Math.round(borderBitmap.getHeight() * 0.44f));
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            // Swing amplitude of 5 to 19 degrees, drawn separately for each primitive.
            int angle = random.nextInt(15) + 5;
            ObjectAnimator animator;
            // alternate swing direction between neighbouring primitives
            if (i % 2 == 0) {
                animator = ObjectAnimator.ofInt(primitive, "rotate", -angle, angle);
            } else {
                animator = ObjectAnimator.ofInt(primitive, "rotate", angle, -angle);
            }
            // Swings take 800, repeat forever and reverse each time, so each primitive rocks back
            // and forth between its two angles.
            FrameAnimHelpers.setLoopTiming(animator, 800, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
            animators.add(animator);
            primitive.setAnimators(animators);
            borderPrimitives.add(primitive);
        }
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // Carries path over, unlike the five-argument constructor, which does not assign path
        // itself.
        return new BoneHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    public BoneHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    public BoneHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path=path;
    }

    @Override
    public FramePart copy() {
        return new BoneHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

}
