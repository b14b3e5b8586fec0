/*
 * A mask-style frame built entirely from FrameSticker pieces: four looping stickers that drift and
 * fade, several stickers that swing about a pivot, a bottom strip that is mirrored when the frame
 * is wider than the strip, and a multi-bitmap sticker at the bottom right. Its twelve bitmaps are
 * static and shared, and createSum counts loads. loadImages decodes only when the count is zero,
 * and onRelease recycles only when it falls back to zero, so each loadImages needs exactly one
 * onRelease. iniData switches off the border options and creates the Random, and
 * createFrameSticker uses both that Random and the bitmaps, so both must run before it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.Random;

public class GhostHWMaskFramePart extends HWMaskFramePart {

    /**
     * This count is shared by all instances and decides when the static bitmaps are decoded and
     * recycled.
     */
    protected static int createSum = 0;

    private static Bitmap jBmp;
    private static Bitmap dBmp;
    private static Bitmap gBmp1;
    private static Bitmap gBmp2;
    private static Bitmap mBmp1;
    private static Bitmap mBmp2;
    private static Bitmap sBmp1;
    private static Bitmap sBmp2;
    private static Bitmap sBmp3;
    private static Bitmap yBmp1;
    private static Bitmap yBmp2;
    private static Bitmap bBmp;

    /**
     * Created in iniData and null until then; createFrameSticker depends on it.
     */
    private Random random;


    public GhostHWMaskFramePart() {
    }

    @Override
    public void iniData() {
        isLoopBorder = false;
        isClipBorder = false;
        isScalePadding = false;
        isShadowBorder = false;
        random = new Random();
    }

    @Override
    public void loadImages() {
        // Only the first loader decodes the bitmaps; every later call only raises the count.
        if (createSum==0){
            jBmp = getImageFromAssets("frame/hw_10/1.webp");
            dBmp = getImageFromAssets("frame/hw_10/d1.webp");
            gBmp1 = getImageFromAssets("frame/hw_10/g1.webp");
            gBmp2 = getImageFromAssets("frame/hw_10/g2.webp");
            mBmp1 = getImageFromAssets("frame/hw_10/m1.webp");
            mBmp2 = getImageFromAssets("frame/hw_10/m2.png");
            sBmp1 = getImageFromAssets("frame/hw_10/s1.webp");
            sBmp2 = getImageFromAssets("frame/hw_10/s2.webp");
            sBmp3 = getImageFromAssets("frame/hw_10/s3.webp");
            yBmp1 = getImageFromAssets("frame/hw_10/y1.webp");
            yBmp2 = getImageFromAssets("frame/hw_10/y2.webp");
            bBmp = getImageFromAssets("frame/hw_10/j1.webp");
        }
        createSum++;
    }

    @Override
    public void createFrameSticker() {
        // The list is cleared first, so rebuilding the stickers does not stack duplicates.
        frameStickers.clear();

        // Example for a 1080 x 1920 frame: fx falls in [-270, 0) and the end x ts in [0, 540); fy
        // falls in [240, 1200) and the end y ty lies 480 to 959 above it. Each sticker therefore
        // drifts right and up from a random start.
        for (int i = 0; i < 4; i++) {
            float fx = random.nextInt(Math.round(frameWidth / 4)) - frameWidth / 4;
            float fy = frameHeight / 4 + random.nextInt(Math.round(frameHeight / 2)) - frameHeight / 8;
            float ts = frameWidth / 4 + fx + random.nextInt(Math.round(frameWidth / 4));
            float ty = fy - (frameHeight / 4 + random.nextInt(Math.round(frameHeight / 4)));

            // A loop length of 1200 to 1999 is shared by the x, y and alpha animators of one
            // sticker, so they stay in step.
            int wait = 1200 + random.nextInt(800);

            // A coin flip chooses between the two bitmaps for each sticker.
            Bitmap bmp = gBmp1;
            if (random.nextBoolean()) {
                bmp = gBmp2;
            }
            FrameSticker sticker1 = getSticker(Gravity.LEFT | Gravity.TOP, 34, 32,
                    72, 0, bmp);
            ArrayList<ValueAnimator> animators1 = new ArrayList<>();
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(sticker1, "xAdj", Math.round(fx), Math.round(ts));
            FrameAnimHelpers.setLoopTiming(objectAnimator1, wait, ValueAnimator.INFINITE, ValueAnimator.RESTART);
            animators1.add(objectAnimator1);
            objectAnimator1 = ObjectAnimator.ofInt(sticker1, "yAdj", Math.round(fy), Math.round(ty));
            FrameAnimHelpers.setLoopTiming(objectAnimator1, wait, ValueAnimator.INFINITE, ValueAnimator.RESTART);
            animators1.add(objectAnimator1);
            // Seven evenly spaced alpha values make the sticker fade in over the first sixth of
            // each loop, hold full opacity, and fade out over the last sixth.
            objectAnimator1 = ObjectAnimator.ofInt(sticker1, "alpha", 0, 255, 255, 255, 255, 255, 0);
            FrameAnimHelpers.setLoopTiming(objectAnimator1, wait, ValueAnimator.INFINITE, ValueAnimator.RESTART);
            animators1.add(objectAnimator1);
            sticker1.setAnimators(animators1);
            frameStickers.add(sticker1);
        }

        // The rotating overload: it swings ±5 with a period of 800. The pivot values are raw pixel
        // values computed from the bitmap size and are not passed through getScreenValue.
        FrameSticker sticker = getSticker(Gravity.RIGHT | Gravity.TOP, 108, 155,
                -10, -1,
                5, 800, Math.round(sBmp1.getWidth()*0.6f*2), Math.round(sBmp1.getHeight()*0.4f*2), sBmp1);
        frameStickers.add(sticker);
        sticker = getSticker(Gravity.RIGHT | Gravity.TOP, 99, 99,
                -10, 140,
                6, 700, Math.round(sBmp1.getWidth()*0.6f*2), sBmp1.getHeight(), sBmp2);
        frameStickers.add(sticker);

        sticker = getSticker(Gravity.LEFT | Gravity.BOTTOM, 43, 50,
                52, 24,
                3, 600, Math.round(mBmp2.getWidth()*0.25f*2), mBmp2.getHeight(), mBmp2);
        frameStickers.add(sticker);
        sticker = getSticker(Gravity.LEFT | Gravity.BOTTOM, 44, 51,
                8, 26,
                4, 700, Math.round(sBmp3.getWidth()*0.25f*2), sBmp3.getHeight(), sBmp3);
        frameStickers.add(sticker);

        // Keeps the strip's aspect ratio: a 400 x 100 bitmap gives a ratio of 4, so w is four
        // times the converted height of 104.
        float ratio = (float) dBmp.getWidth() / dBmp.getHeight();
        int h = 104;
        float fh = getScreenValue(h);
        int w = Math.round(ratio * fh);
        FrameSticker dSticker = new FrameSticker();
        dSticker.setImage(dBmp, w, fh)
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT, -2, 0)
                .build();
        frameStickers.add(dSticker);

        // Only one mirrored copy is added, and it uses the same bottom-right anchor as the first
        // strip.
        if (frameWidth>w){//需要水平拼接
            dSticker = new FrameSticker();
            dSticker.setImage(dBmp, w, fh)
                    .setFatherSize(frameWidth, frameHeight)
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT, -2, 0)
                    .setMirror(true)
                    .build();
            frameStickers.add(dSticker);
        }
        sticker = getSticker(Gravity.BOTTOM | Gravity.RIGHT, 75, 119,
                97, 2,
                4, 800, Math.round(mBmp1.getWidth()*0.3f*2), Math.round(mBmp1.getHeight()*0.45f*2), mBmp1);
        frameStickers.add(sticker);

        sticker = getSticker(Gravity.BOTTOM | Gravity.RIGHT, 69, 102,
                14, 37,
                5, 700, Math.round(bBmp.getWidth()*0.4f*2), bBmp.getHeight(), bBmp);
        frameStickers.add(sticker);

        sticker = getSticker(Gravity.BOTTOM | Gravity.RIGHT, 75, 97,
                187, 20,
                6, 600, Math.round(jBmp.getWidth()*0.45f*2), Math.round(jBmp.getHeight()*0.45f*2), jBmp);
        frameStickers.add(sticker);

        // The multi-bitmap overload with yBmp1 and yBmp2: 200 goes to setFrameWaitTime and 0 to
        // setRotate.
        sticker = getSticker(Gravity.BOTTOM | Gravity.RIGHT, 76, 50,
                -1, 5,
                200, 0, yBmp1, yBmp2);
        frameStickers.add(sticker);

    }

    /**
     * Builds a static sticker; the size and offsets pass through getScreenValue before they reach
     * the builder.
     */
    private FrameSticker getSticker(int grity, int width, int height, int bg, int bh, Bitmap bmp) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(bg);
        int y = getScreenValue(bh);
        sticker.setImage(bmp, getScreenValue(width), getScreenValue(height))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(grity, x, y)
                .build();
        return sticker;
    }

    /**
     * The first bitmap supplies the source size for every frame, so at least one bitmap must be
     * given.
     */
    private FrameSticker getSticker(int grity, int width, int height, int bg, int bh,
                                    int frType, int rotTim, Bitmap... bmp) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(bg);
        int y = getScreenValue(bh);
        sticker.setImageFrames(bmp)
                .setImageSize(getScreenValue(width), getScreenValue(height),bmp[0].getWidth(),bmp[0].getHeight())
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(grity, x, y)
                .setFrameWaitTime(frType)
                .setRotate(rotTim)
                .build();
        return sticker;
    }

    /**
     * This part adds no border primitives and draws only through frameStickers.
     */
    @Override
    public void createBorderPrimitives() {

    }

    /**
     * delay sets the swing amplitude and wait sets its period: rotate runs from -delay to delay
     * and reverses, forever.
     */
    private FrameSticker getSticker(int grity, int width, int height, int bg, int bh,
                                    int delay, int wait, int cX, int cY, Bitmap bmp) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(bg);
        int y = getScreenValue(bh);
        sticker.setImage(bmp, getScreenValue(width), getScreenValue(height))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(grity, x, y)
                .setRotateCent(cX, cY)
                .build();

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(sticker, "rotate", -delay, delay);
        FrameAnimHelpers.setLoopTiming(objectAnimator, wait, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(objectAnimator);
        sticker.setAnimators(animators);
        return sticker;
    }

    @Override
    public void onRelease() {
        // The count drops first, so the bitmaps are recycled only when the last loaded instance
        // releases.
        createSum--;
        if (createSum==0){
            // The fields are set to null after recycling, so the next loadImages decodes fresh
            // bitmaps.
            releaseBitmaps(jBmp, dBmp, gBmp1, gBmp2, mBmp1, mBmp2, sBmp1, sBmp2, sBmp3, yBmp1, yBmp2,bBmp);
            jBmp = null;
            dBmp = null;
            gBmp1 = null;
            gBmp2 = null;
            mBmp1 = null;
            mBmp2 = null;
            sBmp1 = null;
            sBmp2 = null;
            sBmp3 = null;
            yBmp1 = null;
            yBmp2 = null;
            bBmp = null;
        }
    }

    public GhostHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    /**
     * The copy keeps phoneWidth, the frame size and path, and uses the new time window.
     */
    @Override
    public FramePart copy(long t1, long t2) {
        return new GhostHWMaskFramePart(phoneWidth, t1, t2, frameWidth, frameHeight, path);
    }

    /**
     * Same as the five-argument constructor, but it also sets path, which the copies use to carry
     * it over.
     */
    public GhostHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy() {
        return new GhostHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

}
