/*
 * A Halloween-style night frame: a stretched background image, a black border stroked around the
 * canvas edge, and a set of animated stickers. The bitmaps are static and shared by all instances.
 * createSum counts them: loadImages decodes the assets only when it is zero, and onRelease frees
 * them when it returns to zero. Calls must come in this order: iniData (paint and random), then
 * loadImages, then createFrameSticker (reads the bitmaps and random and sets rect). Only after
 * that can onPreDraw and draw run.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.Random;

public class NightHWMaskFramePart extends HWMaskFramePart{
    /**
     * Shared by every instance. Set by the first loadImages call and nulled by the onRelease call
     * that brings createSum back to zero.
     */
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    private static Bitmap bmp4;
    private static Bitmap bmp5;
    private static Bitmap bmp6;
    private static Bitmap bmp7;
    private static Bitmap bmp8;
    private static Bitmap bmp9;
    private static Bitmap bg;

    private Paint paint;
    /**
     * A square destination for the background bitmap. It stays null until createFrameSticker runs.
     */
    private Rect rect;

    /**
     * Static and created lazily in iniData, so createFrameSticker must not run on a class that has
     * never had iniData called.
     */
    private static Random random;

    /**
     * Counts instances that have called loadImages but not yet onRelease.
     */
    protected static int createSum;

    public NightHWMaskFramePart() {
    }

    @Override
    public FramePart copy(long start, long end) {
        // Copies keep the phone width, frame size and asset path; only the time window changes.
        // The no-argument copy below reuses the current times.
        return new NightHWMaskFramePart(phoneWidth, start, end, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy() {
        return new NightHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void createFrameSticker() {
        HWMaskFramePart.FrameSticker fs = new HWMaskFramePart.FrameSticker();
        fs.setImage(bmp1,getScreenValue(92),getScreenValue(109))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.TOP,0,0)
                .setAlpha(0)
                .build();

        ArrayList<ValueAnimator> animators = new ArrayList<>();

        //渐显
        ObjectAnimator oa0 = ObjectAnimator.ofInt(fs,"alpha",0,255);
        FrameAnimHelpers.setAnimTiming(oa0, 800, 0);
        animators.add(oa0);

        fs.setAnimators(animators);

        // The sticker just configured is handed to nextFrameSticker together with frameStickers,
        // and the returned sticker is configured next.
        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp2,getScreenValue(36),getScreenValue(89))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.TOP,getScreenValue(47),getScreenValue(78))
                .setRotateCent(bmp2.getWidth()/2,0)
                .build();

        animators = new ArrayList<>();

        //左侧夹子
        oa0 = ObjectAnimator.ofInt(fs,"rotate",-8,8);
        FrameAnimHelpers.setLoopTiming(oa0, 600, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        oa0 = ObjectAnimator.ofInt(fs,"alpha",0,255);
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp3,getScreenValue(63),getScreenValue(70))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.TOP,getScreenValue(133),getScreenValue(20))
                .setAlpha(0)
                .setRotateCent(bmp3.getWidth()/2,bmp3.getWidth()/2)
                .build();

        animators = new ArrayList<>();

        //右侧夹子
        oa0 = ObjectAnimator.ofInt(fs,"rotate",-6,6);
        FrameAnimHelpers.setLoopTiming(oa0, 800, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        oa0 = ObjectAnimator.ofInt(fs,"alpha",0,255);
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp7,getScreenValue(114),getScreenValue(108))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.BOTTOM,getScreenValue(7),getScreenValue(7))
                .build();
        animators = new ArrayList<>();

        //灯光
        oa0 = ObjectAnimator.ofInt(fs,"xAdj",-getScreenValue(85),getScreenValue(7));
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        oa0 = ObjectAnimator.ofInt(fs,"yAdj",-getScreenValue(85),getScreenValue(7));
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp8,getScreenValue(128),getScreenValue(227))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.BOTTOM,getScreenValue(7),getScreenValue(0))
                .build();
        animators = new ArrayList<>();

        //灯笼
        oa0 = ObjectAnimator.ofInt(fs,"xAdj",-getScreenValue(95),getScreenValue(7));
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        oa0 = ObjectAnimator.ofInt(fs,"yAdj",-getScreenValue(95),getScreenValue(0));
        FrameAnimHelpers.setAnimTiming(oa0, 600, 0);
        animators.add(oa0);
        fs.setAnimators(animators);

        //闪烁
        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp9,getScreenValue(21),getScreenValue(21))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.TOP,getScreenValue(51),getScreenValue(18))
                .build();
        animators = new ArrayList<>();
        // ofInt spreads the 12 keyframes evenly, giving 11 segments. The leading and trailing
        // zeros keep the sparkle invisible for much of each cycle, so it reads as a brief blink. A
        // random period of 1000–4999 keeps the sparkles out of sync.
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,0,0,0,100,255,255,255,100,0,0,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(4000), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp4,getScreenValue(20),getScreenValue(25))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.TOP,getScreenValue(71),getScreenValue(58))
                .build();
        animators = new ArrayList<>();
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,0,0,100,255,255,255,100,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(4000), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp4,getScreenValue(31),getScreenValue(33))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL,getScreenValue(16),getScreenValue(-5))
                .setRotate(180)
                .build();
        animators = new ArrayList<>();
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,0,0,0,0,0,0,0,0,100,255,255,255,100,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(4000), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp6,getScreenValue(19),getScreenValue(25))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.BOTTOM,getScreenValue(20),getScreenValue(127))
                .setRotate(90)
                .build();
        animators = new ArrayList<>();
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,0,0,0,0,100,255,255,255,100,0);
        // nextInt(400) gives a period of only 1000–1399, so this sparkle blinks more regularly
        // than the ones using nextInt(4000).
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(400), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp5,getScreenValue(14),getScreenValue(14))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.LEFT|Gravity.BOTTOM,getScreenValue(45),getScreenValue(152))
                .setRotate(270)
                .build();
        animators = new ArrayList<>();
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,0,0,100,255,255,255,100,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(4000), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp5,getScreenValue(14),getScreenValue(15))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.TOP,getScreenValue(38),getScreenValue(39))
                .setRotate(70)
                .build();
        animators = new ArrayList<>();
        // Here the visible keyframes come first and twelve zeros follow, so within each cycle this
        // sparkle flashes early and then stays dark.
        oa0 = ObjectAnimator.ofInt(fs, "alpha",0,100,255,255,255,100,0,0,0,0,0,0,0,0,0,0,0,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(4000), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        fs = FrameAnimHelpers.nextFrameSticker(frameStickers, fs);
        fs.setImage(bmp6,getScreenValue(20),getScreenValue(23))
                .setFatherSize(frameWidth,frameHeight)
                .setGravity(Gravity.RIGHT|Gravity.TOP,getScreenValue(35),getScreenValue(86))
                .setRotate(180)
                .build();
        animators = new ArrayList<>();
        oa0 = ObjectAnimator.ofInt(fs, "alpha", 0,100,255,255,255,100,0);
        FrameAnimHelpers.setLoopTiming(oa0, 1000 + random.nextInt(400), ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(oa0);
        fs.setAnimators(animators);

        // The final sticker is added to frameStickers directly, because no later nextFrameSticker
        // call receives it.
        frameStickers.add(fs);

        // For example, a 1080×1920 frame gives a 1920×1920 rect. The background then covers the
        // whole frame and overflows the narrower side.
        int size = Math.max((int) frameWidth, (int) frameHeight);
        rect = new Rect(0, 0, size, size);
    }

    public NightHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }
    public NightHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }


    @Override
    public void draw(Canvas canvas, long position) {
        // The stroke is centred on the rectangle edge, so only half of the getScreenValue(24)
        // width falls inside the canvas, forming a black border.
        super.draw(canvas, position);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    @Override
    public HWMaskFramePart.BorderPrimitive onCreateBorderPrimitive() {
        // No repeating border primitive is supplied for this frame.
        return null;
    }

    @Override
    public void iniData() {
        // All sizes pass through getScreenValue, so they scale with the phone width given to the
        // constructor.
        borderRadius = getScreenValue(0);
        borderPadding = getScreenValue(27);
        primitiveWidth = getScreenValue(34);
        primitiveHeight = getScreenValue(12);
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30);
        primitiveSpacing = 0;
        // The stroke style makes draw outline the canvas instead of filling it black.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getScreenValue(24));
        // Random is static, so only the first call creates it and later instances share it.
        if(random == null)
            random = new Random();
    }


    @Override
    public void loadImages() {
        // Only the first live instance decodes the assets. Later ones just increment the count and
        // reuse the shared bitmaps.
        if(createSum == 0) {
            //设置框
            bmp1 = getImageFromAssets("frame/hw_2020_4/02.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_4/03.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_4/04.webp");
            bmp4 = getImageFromAssets("frame/hw_2020_4/06.webp");
            bmp5 = getImageFromAssets("frame/hw_2020_4/07.webp");
            bmp6 = getImageFromAssets("frame/hw_2020_4/08.webp");
            bmp7 = getImageFromAssets("frame/hw_2020_4/09.webp");
            bmp8 = getImageFromAssets("frame/hw_2020_4/10.webp");
            bmp9 = getImageFromAssets("frame/hw_2020_4/11.webp");
            bg = getImageFromAssets("frame/hw_2020_4/01.webp");
        }
        createSum++;
    }

    @Override
    public void onPreDraw(Canvas canvas) {
        // The whole background bitmap is stretched into the square rect, so rect from
        // createFrameSticker and bg from loadImages must both be set before this runs.
        canvas.drawBitmap(bg, new Rect(0, 0, bg.getWidth(), bg.getHeight()), rect,new Paint());
    }

    @Override
    public void onRelease() {
        // Bitmaps are released only when the last instance is released. Extra onRelease calls
        // would drive the count below zero, and they would not be freed again.
        createSum--;
        if(createSum == 0) {
            releaseBitmaps(bmp1, bmp2, bmp3, bmp4, bmp5, bmp6, bmp7, bmp8, bmp9, bg);
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            bmp4 = null;
            bmp5 = null;
            bmp6 = null;
            bmp7 = null;
            bmp8 = null;
            bmp9 = null;
            bg = null;
        }
    }
}
