/*
 * Builds an animated decorative frame out of many small stickers, placed by gravity and offsets
 * that pass through getScreenValue. loadImages decodes fourteen shared static bitmaps when
 * createSum is zero and counts each call. onRelease counts down and frees the bitmaps when the
 * count returns to zero, so each loadImages call needs one matching onRelease. createFrameSticker
 * then rebuilds frameStickers from those bitmaps. Some stickers get ObjectAnimators for sliding,
 * bobbing, pulsing or swinging; others get image sequences with frame wait times. Several offsets
 * and timings come from the shared Random created in iniData.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.Random;

public class WitchHWMaskFramePart extends HWMaskFramePart {

    private static Bitmap bBmp1;
    private static Bitmap bBmp2;
    private static Bitmap bBmp3;

    private static Bitmap cBmp;

    private static Bitmap fBmp1;
    private static Bitmap fBmp2;

    private static Bitmap mBmp1;
    private static Bitmap mBmp2;

    private static Bitmap nBmp1;
    private static Bitmap nBmp2;

    private static Bitmap sBmp;
    private static Bitmap uBmp;

    private static Bitmap zBmp;
    private static Bitmap wBmp;

    /**
     * Shared by all instances and replaced on each iniData call; createFrameSticker and
     * getSpiderSticker read it, so iniData has to run before them.
     */
    private static Random random;

    /**
     * Counts loadImages calls not yet balanced by onRelease; the bitmaps are loaded only while it
     * is above zero.
     */
    protected static int createSum = 0;

    public WitchHWMaskFramePart(int phoneWidth, long start, long end,
                                float frameWidth, float frameHeight) {
        super(phoneWidth, start, end, frameWidth, frameHeight);
    }

    /**
     * Turns off the base class's loop, clip, scale-padding and shadow border options, then creates
     * the random source that sticker building relies on.
     */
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
        // Only a call made while the count is zero decodes; later calls just increment the count
        // and reuse the static bitmaps.
        if (createSum == 0) {
            bBmp1 = getImageFromAssets("frame/hw_09/b1.webp");
            bBmp2 = getImageFromAssets("frame/hw_09/b2.webp");
            bBmp3 = getImageFromAssets("frame/hw_09/b3.webp");

            cBmp = getImageFromAssets("frame/hw_09/c1.webp");

            fBmp1 = getImageFromAssets("frame/hw_09/f1.webp");
            fBmp2 = getImageFromAssets("frame/hw_09/f2.webp");

            mBmp1 = getImageFromAssets("frame/hw_09/m1.webp");
            mBmp2 = getImageFromAssets("frame/hw_09/m2.webp");

            nBmp1 = getImageFromAssets("frame/hw_09/n1.webp");
            nBmp2 = getImageFromAssets("frame/hw_09/n2.webp");

            sBmp = getImageFromAssets("frame/hw_09/s1.webp");
            uBmp = getImageFromAssets("frame/hw_09/u1.webp");
            wBmp = getImageFromAssets("frame/hw_09/w1.webp");

            zBmp = getImageFromAssets("frame/hw_09/z1.webp");

        }
        createSum++;
    }

    /**
     * Left empty, so this frame adds no border primitives and consists only of stickers.
     */
    @Override
    public void createBorderPrimitives() {
    }

    @Override
    public void createFrameSticker() {
        // Cleared first so a repeated call replaces the stickers instead of appending duplicates.
        frameStickers.clear();

        int temp = 37;
        // 1.55/0.9 is about 1.72. A 1920 by 1080 frame (ratio about 1.78) takes the top offset 10,
        // while a 1280 by 960 frame (about 1.33) keeps 37, so the sticker sits higher on wide
        // frames.
        if ((frameWidth / frameHeight) >= (1.55f / 0.9f)) {
            temp = 10;

        }

        FrameSticker uSticker = getSticker(Gravity.LEFT | Gravity.TOP, 70, 58, 13, temp,
                uBmp);
        ArrayList<ValueAnimator> animatorList = new ArrayList<ValueAnimator>();
        // The sticker slides horizontally from -50 to 13 and grows from 0.8 to full scale around
        // the bitmap centre, both given 800 ms through setAnimTiming.
        ObjectAnimator animatorFall = ObjectAnimator.ofInt(uSticker, "xAdj", getScreenValue(-50), getScreenValue(13));
        FrameAnimHelpers.setAnimTiming(animatorFall, 800L, 0);
        animatorList.add(animatorFall);
        uSticker.setScaleCent(uBmp.getWidth() / 2, uBmp.getHeight() / 2);
        ObjectAnimator scaleUAnima = ObjectAnimator.ofFloat(uSticker, "scale", 0.8f, 1.0f);
        FrameAnimHelpers.setAnimTiming(scaleUAnima, 800L, 0);
        animatorList.add(scaleUAnima);

        // Starts after 800 ms, when the slide-in ends, then moves between the top offset and ten
        // units lower every 500 ms, reversing forever.
        ObjectAnimator animator = ObjectAnimator.ofInt(uSticker, "yAdj", getScreenValue(temp), getScreenValue(temp + 10));
        animator.setDuration(500);
        animator.setStartDelay(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animatorList.add(animator);

        uSticker.setAnimators(animatorList);
        frameStickers.add(uSticker);

        // Three stickers share one image at the top right; each gets its own random swing
        // amplitude and duration from getSpiderSticker.
        FrameSticker zSticker1 = getSpiderSticker(Gravity.RIGHT | Gravity.TOP, 23, 47, 197, -9, zBmp);
        frameStickers.add(zSticker1);

        FrameSticker zSticker2 = getSpiderSticker(Gravity.RIGHT | Gravity.TOP, 20, 41, 152, -15, zBmp);
        frameStickers.add(zSticker2);

        FrameSticker zSticker3 = getSpiderSticker(Gravity.RIGHT | Gravity.TOP, 24, 50, 115, -9, zBmp);
        frameStickers.add(zSticker3);


        FrameSticker wStick = getSticker(Gravity.RIGHT | Gravity.TOP, 116, 77, -10, -2, wBmp);

        ArrayList<ValueAnimator> arrayList2 = new ArrayList<ValueAnimator>();
        // Scales between full and 110 percent, looped through setLoopTiming with infinite reverse
        // repeats, around the top centre of the bitmap set below.
        ObjectAnimator wAnimatorHouver = ObjectAnimator.ofFloat(wStick, "scale", 1f, 1.1f);
        FrameAnimHelpers.setLoopTiming(wAnimatorHouver, 600L, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        arrayList2.add(wAnimatorHouver);
        wStick.setAnimators(arrayList2);
        wStick.setScaleCent(wBmp.getWidth() / 2, 0);
        frameStickers.add(wStick);

        FrameSticker sStick = getSticker(Gravity.RIGHT | Gravity.BOTTOM, 98, 198, -1, -1, sBmp);
        frameStickers.add(sStick);

        // A two-image sequence with a frame wait time of 300 and a fixed -20 rotation, placed in
        // the bottom right.
        FrameSticker mStick = getSticker(Gravity.RIGHT | Gravity.BOTTOM, 57, 53, 8,
                160, 300, -20, mBmp1, mBmp2);
        frameStickers.add(mStick);

        FrameSticker fStick = getSticker(Gravity.LEFT | Gravity.BOTTOM, 92, 138, 17,
                16, fBmp1);
        ArrayList<ValueAnimator> arrayList4 = new ArrayList<ValueAnimator>();
        // Rotates between -3 and 3 around the bottom centre of the bitmap, looped with reverse
        // repeats at 800 ms.
        ObjectAnimator animatorRot = ObjectAnimator.ofInt(fStick, "rotate", -3, 3);
        FrameAnimHelpers.setLoopTiming(animatorRot, 800L, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        arrayList4.add(animatorRot);
        fStick.setAnimators(arrayList4);

        fStick.setRotateCent(fBmp1.getWidth() / 2, fBmp1.getHeight());
        frameStickers.add(fStick);

        FrameSticker fStick2 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 84, 22,
                18, 3, fBmp2);
        frameStickers.add(fStick2);

        // Each of these six stickers alternates the two n images with a random wait time from 100
        // to 599 and its own fixed tilt, so they do not change in step.
        FrameSticker nSticker1 = getSticker(Gravity.RIGHT | Gravity.BOTTOM, 49, 47,
                -10, 0, random.nextInt(500) + 100, 8, nBmp1, nBmp2);
        frameStickers.add(nSticker1);

        FrameSticker nSticker2 = getSticker(Gravity.RIGHT | Gravity.BOTTOM, 50, 49,
                77, 2, random.nextInt(500) + 100, 12, nBmp1, nBmp2);
        frameStickers.add(nSticker2);

        FrameSticker nSticker3 = getSticker(Gravity.RIGHT | Gravity.BOTTOM, 33, 31,
                117, 6, random.nextInt(500) + 100, -12, nBmp1, nBmp2);
        frameStickers.add(nSticker3);

        FrameSticker nSticker4 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 38, 35,
                118, 3, random.nextInt(500) + 100, 6, nBmp1, nBmp2);
        frameStickers.add(nSticker4);

        FrameSticker nSticker5 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 35, 32,
                107, 28, random.nextInt(500) + 100, 10, nBmp1, nBmp2);
        frameStickers.add(nSticker5);

        FrameSticker nSticker6 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 43, 39,
                74, 2, random.nextInt(500) + 100, -15, nBmp1, nBmp2);
        frameStickers.add(nSticker6);

        // These five three-image stickers use a shorter random wait, from 100 to 199, and no tilt.
        FrameSticker bSticker1 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 42, 33,
                -1, 93, random.nextInt(100) + 100, 0, bBmp1, bBmp2, bBmp3);
        frameStickers.add(bSticker1);

        FrameSticker bSticker2 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 34, 19,
                17, 139, random.nextInt(100) + 100, 0, bBmp1, bBmp2, bBmp3);
        frameStickers.add(bSticker2);

        FrameSticker bSticker3 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 55, 26,
                10, 187, random.nextInt(100) + 100, 0, bBmp1, bBmp2, bBmp3);
        frameStickers.add(bSticker3);

        FrameSticker bSticker4 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 35, 27,
                74, 140, random.nextInt(100) + 100, 0, bBmp1, bBmp2, bBmp3);
        frameStickers.add(bSticker4);

        FrameSticker bSticker5 = getSticker(Gravity.LEFT | Gravity.BOTTOM, 41, 26,
                86, 113, random.nextInt(100) + 100, 0, bBmp1, bBmp2, bBmp3);
        frameStickers.add(bSticker5);

        // Integer division truncates, and the added one covers the leftover width. For example, if
        // getScreenValue(64) is 128 and frameWidth is 1000, sum is 7 + 1 = 8. Tiles are placed 64
        // units apart but drawn 84 wide, so neighbours overlap by 20.
        int sum = (int) (frameWidth / getScreenValue(64)) + 1;
        for (int i = 0; i < sum; i++) {
            FrameSticker cSticker = getSticker(Gravity.LEFT | Gravity.BOTTOM, 84, 22,
                    64 * i, -1, cBmp);
            frameStickers.add(cSticker);
        }

    }

    /**
     * Builds a single-image sticker pivoting at the top centre of its bitmap. Its rotate property
     * runs between minus and plus a random 5 to 14, with a random 600 to 899 ms duration passed to
     * setLoopTiming with infinite reverse repeats.
     */
    private FrameSticker getSpiderSticker(int gravity, int w2, int h2, int x2, int y2,
                                          Bitmap image) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(x2);
        int y = getScreenValue(y2);
        int w = getScreenValue(w2);
        int h = getScreenValue(h2);
        sticker.setImage(image, w, h).setFatherSize(frameWidth, frameHeight)
                .setGravity(gravity, x, y).setRotateCent(image.getWidth() / 2, 0).build();

        ArrayList<ValueAnimator> animatorList = new ArrayList<ValueAnimator>();
        int temp = random.nextInt(10) + 5;
        ObjectAnimator animatorRot = ObjectAnimator.ofInt(sticker, "rotate", -temp, temp);
        int dur = random.nextInt(300) + 600;
        FrameAnimHelpers.setLoopTiming(animatorRot, dur, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animatorList.add(animatorRot);
        sticker.setAnimators(animatorList);
        return sticker;
    }

    /**
     * Builds an image-sequence sticker: duration goes to setFrameWaitTime and orientation to
     * setRotate as a fixed angle. The first image supplies the source size, so images must hold at
     * least one bitmap.
     */
    private FrameSticker getSticker(int gravity, int w2, int h2, int x2, int y2,
                                    int duration, int orientation, Bitmap... images) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(x2);
        int y = getScreenValue(y2);
        int w = getScreenValue(w2);
        int h = getScreenValue(h2);
        sticker.setImageFrames(images)
                .setImageSize(w, h, images[0].getWidth(), images[0].getHeight())
                .setFatherSize(frameWidth, frameHeight).setGravity(gravity, x, y)
                .setFrameWaitTime(duration).setRotate(orientation).build();

        return sticker;
    }

    /**
     * Builds a static single-image sticker; size and offset each pass through getScreenValue
     * before being set.
     */
    private FrameSticker getSticker(int gravity, int w2, int h2, int x2, int y2,
                                    Bitmap image) {
        FrameSticker sticker = new FrameSticker();
        int x = getScreenValue(x2);
        int y = getScreenValue(y2);
        int w = getScreenValue(w2);
        int h = getScreenValue(h2);
        sticker.setImage(image, w, h).setFatherSize(frameWidth, frameHeight)
                .setGravity(gravity, x, y).build();
        return sticker;
    }


    /**
     * Frees the shared bitmaps only when the last outstanding loadImages call is balanced. The
     * fields are then nulled, so a later loadImages, finding createSum at zero, decodes them
     * again.
     */
    @Override
    public void onRelease() {
        createSum--;
        if (createSum == 0) {
            releaseBitmaps(bBmp1, bBmp2, bBmp3, cBmp, fBmp1, fBmp2, mBmp1, mBmp2, nBmp1, nBmp2,
                    sBmp, uBmp, wBmp, zBmp);
            bBmp1 = null;
            bBmp2 = null;
            bBmp3 = null;

            cBmp = null;

            fBmp1 = null;
            fBmp2 = null;

            mBmp1 = null;
            mBmp2 = null;

            nBmp1 = null;
            nBmp2 = null;

            sBmp = null;

            uBmp = null;

            zBmp = null;
            wBmp = null;
        }
    }

    public WitchHWMaskFramePart() {

    }

    /**
     * Unlike copy(), which keeps this part's own time range, this gives the new part the passed
     * start and end; both pass on the size values and path.
     */
    @Override
    public FramePart copy(long startTime, long endTime) {
        WitchHWMaskFramePart part = new WitchHWMaskFramePart(phoneWidth, startTime, endTime,
                frameWidth, frameHeight, path);
        return part;
    }

    @Override
    public FramePart copy() {
        WitchHWMaskFramePart part = new WitchHWMaskFramePart(phoneWidth, startTime, endTime,
                frameWidth, frameHeight, path);
        return part;
    }

    /**
     * Same as the five-argument constructor but also stores path, which both copy methods carry
     * over.
     */
    public WitchHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth,
                                float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

}
