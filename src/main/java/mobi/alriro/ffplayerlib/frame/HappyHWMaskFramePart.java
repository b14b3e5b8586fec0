/*
 * Builds an animated overlay from stickers that share four bitmaps read from assets. The bitmaps
 * are static, so a counter tracks live instances: loadImages reads the images only when the count
 * is zero and then increments it, and onRelease decrements it and frees the bitmaps when it
 * reaches zero. Because createFrameSticker reads those static bitmaps, loadImages must run before
 * it. createFrameSticker chains several one-shot and looping ObjectAnimators per sticker, then
 * appends a row of tiles built by getSticker.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class HappyHWMaskFramePart extends HWMaskFramePart {

    /**
     * Counts instances that have called loadImages. It is shared by all instances, so loadImages
     * and onRelease calls must be paired one to one, or the bitmaps are freed too early or never.
     */
    protected static int createSum = 0;
    private static Bitmap bmp1;
    private static Bitmap bmp2;
    private static Bitmap bmp3;
    private static Bitmap cBmp;

    public HappyHWMaskFramePart() {
        super();
    }

    public HappyHWMaskFramePart(int width, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(width, startTime, endTime, frameWidth, frameHeight);
    }

    public HappyHWMaskFramePart(int width, long startTime, long endTime, float frameWidth, float frameHeight,String path) {
        super(width, startTime, endTime, frameWidth, frameHeight);
        this.path=path;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new HappyHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    @Override
    public FramePart copy() {
        return new HappyHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight,path);
    }

    /**
     * Builds one sticker, passing size and offset through getScreenValue. It attaches a 600 ms
     * animation that drops yAdj from -getScreenValue(65) to the unscaled y, so every tile slides
     * into place together.
     */
    private FrameSticker getSticker(int gravity, int width, int height, int x, int y, Bitmap bmp) {
        FrameSticker fs = new FrameSticker();
        int xAdj = getScreenValue(x);
        int yAdj = getScreenValue(y);
        fs.setImage(bmp, getScreenValue(width), getScreenValue(height))
                .setFatherSize(frameWidth, frameHeight).setGravity(gravity, xAdj, yAdj)
                .build();

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator a3 = ObjectAnimator.ofInt(fs, "yAdj", -getScreenValue(65), y);
        FrameAnimHelpers.setAnimTiming(a3, 600, 0);
        animators.add(a3);
        fs.setAnimators(animators);
        return fs;
    }

    @Override
    public void onRelease() {
        // The pre-decrement means only the call that brings the count to zero releases the
        // bitmaps. Nulling the fields lets the next loadImages reload them.
        if (--createSum == 0) {
            releaseBitmaps(bmp1,bmp2,bmp3,cBmp);
            bmp1 = null;
            bmp2 = null;
            bmp3 = null;
            cBmp = null;
        }
    }

    @Override
    public void loadImages() {
        // Only the first live instance reads the assets. Later instances reuse the static bitmaps
        // and only raise the count.
        if (createSum == 0) {
            bmp1 = getImageFromAssets("frame/hw_2020_3/01.webp");
            bmp2 = getImageFromAssets("frame/hw_2020_3/02.webp");
            bmp3 = getImageFromAssets("frame/hw_2020_3/03.webp");
            cBmp = getImageFromAssets("frame/hw_2020_3/04.webp");

        }
        createSum++;
    }

    @Override
    public void iniData() {
        borderRadius = getScreenValue(0);
        borderPadding = getScreenValue(27);
        primitiveWidth = getScreenValue(34);
        primitiveHeight = getScreenValue(12);
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = DisplayUtil.dip2px(AppGlobals.context, 30.0F);
        primitiveSpacing = 0;
    }

    @Override
    public void createFrameSticker() {
        FrameSticker fs5 = new FrameSticker();
        fs5.setImage(bmp1, getScreenValue(113), getScreenValue(45))
                .setFatherSize(frameWidth, frameHeight).setGravity(Gravity.LEFT | Gravity.BOTTOM, getScreenValue(32), getScreenValue(120))
                .build();
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Scale starts at 0, so the sticker is invisible until animator a begins after its 200 ms
        // delay.
        fs5.setScale(0f);
        fs5.setScaleCent(bmp1.getWidth() / 2, bmp1.getHeight() / 2);
        ObjectAnimator a = ObjectAnimator.ofFloat(fs5, "scale", 0, 1);
        a.setDuration(600);
        a.setStartDelay(200);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(0);
        animators.add(a);

        // a runs from 200 to 800 ms (200 delay + 600 duration), so a1 starts its 1 to 0.8 pulse at
        // 800 ms, exactly when the pop-in ends. REVERSE makes it breathe back and forth forever.
        fs5.setScaleCent(bmp1.getWidth() / 2, bmp1.getHeight() / 2);
        ObjectAnimator a1 = ObjectAnimator.ofFloat(fs5, "scale", 1, 0.8f);
        a1.setDuration(800);
        a1.setStartDelay(800);
        a1.setInterpolator(new LinearInterpolator());
        a1.setRepeatCount(ValueAnimator.INFINITE);
        a1.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(a1);
        fs5.setAnimators(animators);

        // adds the sticker to the list and hands back the next one to fill
        FrameSticker fs2 = FrameAnimHelpers.nextFrameSticker(frameStickers, fs5);
        fs2.setImage(bmp2, getScreenValue(105), getScreenValue(104))
                .setFatherSize(frameWidth, frameHeight).setGravity(Gravity.RIGHT | Gravity.BOTTOM, getScreenValue(25), getScreenValue(15))
                .build();

        animators = new ArrayList<>();
        // The xAdj and yAdj animators share the same 600 ms timing, so fs2 moves diagonally into
        // its bottom-right spot.
        a = ObjectAnimator.ofInt(fs2, "xAdj", -getScreenValue(25), getScreenValue(25));
        FrameAnimHelpers.setAnimTiming(a, 600, 0);
        animators.add(a);

        a = ObjectAnimator.ofInt(fs2, "yAdj", -getScreenValue(85), getScreenValue(15));

        FrameAnimHelpers.setAnimTiming(a, 600, 0);
        animators.add(a);

        fs2.setAnimators(animators);

        FrameSticker fs3 = FrameAnimHelpers.nextFrameSticker(frameStickers, fs2);
        fs3.setImage(bmp3, getScreenValue(20), getScreenValue(165))
                .setFatherSize(frameWidth, frameHeight).setGravity(Gravity.RIGHT | Gravity.TOP, getScreenValue(22), getScreenValue(-6))
                .build();

        animators = new ArrayList<>();
        a = ObjectAnimator.ofInt(fs3, "yAdj", getScreenValue(-6), getScreenValue(-66));

        // fs3, fs4 and fs6 all reuse bmp3 and bob with different periods (1600, 2600 and 1900 ms),
        // so the three copies never move in step.
        FrameAnimHelpers.setLoopTiming(a, 1600, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(a);
        fs3.setAnimators(animators);

        FrameSticker fs4 = FrameAnimHelpers.nextFrameSticker(frameStickers, fs3);
        fs4.setImage(bmp3, getScreenValue(20), getScreenValue(165))
                .setFatherSize(frameWidth, frameHeight).setGravity(Gravity.RIGHT | Gravity.TOP, getScreenValue(59), getScreenValue(-52))
                .build();

        animators = new ArrayList<>();
        a = ObjectAnimator.ofInt(fs4, "yAdj", getScreenValue(-52), getScreenValue(-106));
        FrameAnimHelpers.setLoopTiming(a, 2600, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(a);
        fs4.setAnimators(animators);

        FrameSticker fs6 = FrameAnimHelpers.nextFrameSticker(frameStickers, fs4);
        fs6.setImage(bmp3, getScreenValue(20), getScreenValue(165))
                .setFatherSize(frameWidth, frameHeight).setGravity(Gravity.RIGHT | Gravity.TOP, getScreenValue(95), getScreenValue(-79))
                .build();

        animators = new ArrayList<>();
        a = ObjectAnimator.ofInt(fs6, "yAdj", getScreenValue(-79), getScreenValue(-19));
        FrameAnimHelpers.setLoopTiming(a, 1900, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animators.add(a);
        fs6.setAnimators(animators);
        // fs6 is the last sticker of the chain, so it is added directly and not through
        // nextFrameSticker.
        frameStickers.add(fs6);

        // Counts how many 360-wide tiles cover the frame, plus two spare. For example, if
        // frameWidth equals getScreenValue(360), then sum = 1 + 2 = 3.
        int sum = (int) (frameWidth / getScreenValue(360)) + 2;

        for (int i = 0; i < sum; i++) {
            // Shifts every tile left by a fifth of frameWidth. With frameWidth 1080, the raw x
            // values are -216, 144 and 504 for i = 0, 1 and 2.
            FrameSticker c = getSticker(Gravity.LEFT | Gravity.BOTTOM, 360, 60, (int) (360 * i - frameWidth / 5.0F), 0, cBmp);
            frameStickers.add(c);
        }
    }

    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        return null;
    }
}
