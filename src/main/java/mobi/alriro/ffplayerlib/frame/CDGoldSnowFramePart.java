/*
 * Spawns animated gold sparkles over the canvas in response to onTouch: star glints that flicker
 * in brightness, small circles that fall while fading, and snowflakes that fall, sway and spin.
 * The bitmaps live in static arrays shared by all instances. The constructor loads them only when
 * addCreateObjectRecord returns true, and onRelease recycles and clears them only when
 * delCreateObjectRecord returns true. onTouch seeds a burst on its first call and then uses two
 * timestamps to add new images at two different rates. Each add method builds an AnimImage with
 * its animators and appends it to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 金色雪花飘落+高光闪烁
 */
public class CDGoldSnowFramePart extends AbsTouchAnimPart {
    /**
     * Snowflake images for addAnimImage2; indices 0 and 3 are drawn larger.
     */
    private static String[] paths = {"frame/cd_goldsnow/01.webp", "frame/cd_goldsnow/02.webp", "frame/cd_goldsnow/05.webp", "frame/cd_goldsnow/06.webp"};
    private static String[] pathStar = {"frame/cd_goldsnow/03.webp", "frame/cd_goldsnow/04.webp"};
    private static String[] pathCircle = {"frame/cd_goldsnow/07.webp"};
    /**
     * Each bitmap array matches its path array in length and is shared by every instance.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bmpStar = new Bitmap[pathStar.length];
    private static Bitmap[] bmpCircle = new Bitmap[pathCircle.length];

    public CDGoldSnowFramePart(Context context, long contTime) {
        super(context, contTime);
        // Loads only when addCreateObjectRecord returns true; otherwise this instance reuses the
        // bitmaps already in the statics.
        if (addCreateObjectRecord(CDGoldSnowFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            for (int i = 0; i < pathStar.length; i++) {
                bmpStar[i] = getImageFromAssets(pathStar[i]);
            }
            for (int i = 0; i < bmpCircle.length; i++) {
                bmpCircle[i] = getImageFromAssets(pathCircle[i]);
            }
        }

    }

    /**
     * Adds one randomly chosen star glint, or nothing if that bitmap is null or recycled, as it is
     * after onRelease.
     */
    private void addAnimImage(int pointX, int pointY, long time) {
        if(bmpStar==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int r = random.nextInt(bmpStar.length);
        if (bmpStar[r]==null||bmpStar[r].isRecycled()){
            return;
        }
        images.add(bmpStar[r]);
        animImage.setImages(images);
        // The start is delayed by 0 to 299 past the given time, and the image lives for duration.
        time = time + random.nextInt(300);
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);
        animImage.setAlpha(200);
        int base = getIValueFromRelative(40.0F);
        // Width is 40 relative units plus 0 to 79 more.
        animImage.setShowWidth(base + getIValueFromRelative(random.nextInt(80)));
        int nowWidth = (int) canvasWidth;
        // Clamping to 31 keeps the nextInt bound nowWidth - 30 at least 1, since nextInt rejects
        // bounds of zero or less.
        if (nowWidth < 31) {
            nowWidth = 31;
        }
        int nowHeight = (int) canvasHeight;
        if (nowHeight < 31) {
            nowHeight = 31;
        }
        animImage.setX(random.nextInt(nowWidth - 30));
        // Y lies below the top quarter: with canvasHeight 400 it is 100 plus 0 to 269, so 100 to
        // 369.
        animImage.setY(canvasHeight / 4 + random.nextInt((int) (nowHeight - 30 - canvasHeight / 4)));
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int lightness = random.nextInt(10);
        ObjectAnimator animator;
        // Thirteen brightness keyframes, all shifted by the same 0 to 9, make the flicker; one
        // pass takes duration/15 and repeats back and forth forever.
        animator = ObjectAnimator.ofInt(animImage, "brightness", 35 + lightness, 90 + lightness, 60 + lightness, 75 + lightness, 69 + lightness, 39 + lightness, 69 + lightness, 75 + lightness, 69 + lightness, 90 + lightness, 60 + lightness, 75 + lightness, 90 + lightness);
        animator.setDuration(duration / 15);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator);
        // Fades from an alpha of 116 to 175 down to 0 over the whole lifetime.
        ObjectAnimator animator0 = ObjectAnimator.ofInt(animImage, "alpha", 116 + random.nextInt(60), 0);
        animator0.setDuration(duration);
        animators.add(animator0);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds one small circle that falls from the upper half of the canvas to the bottom edge while
     * fading.
     */
    private void addAnimImage1(int pointX, int pointY, long time) {
        if(bmpCircle==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int r = random.nextInt(bmpCircle.length);
        if (bmpCircle[r]==null||bmpCircle[r].isRecycled()){
            return;
        }
        images.add(bmpCircle[r]);
        animImage.setImages(images);
        // The start is 1.5 times the given time plus up to duration/60. nextInt needs duration/60
        // to be at least 1, so duration must be 60 or more.
        time = (long) (1.5 * time) + random.nextInt((int) (duration / 60));
        long endTime = time + duration;
        animImage.setStartTime(time);
        animImage.setEndTime(endTime);
        // Width is 10 relative units plus 0 to 19 more.
        int base = getIValueFromRelative(random.nextInt(20));
        animImage.setShowWidth(base + getIValueFromRelative(10.0F));
        int halfX = random.nextInt((int) canvasWidth);
        // The starting Y lies in the upper half of the canvas.
        int halfY = random.nextInt((int) canvasHeight) / 2;
        animImage.setX(halfX);
        animImage.setY(halfY);
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator0 = ObjectAnimator.ofInt(animImage, "alpha", 116 + random.nextInt(60), 0);
        animator0.setDuration(duration);
        animators.add(animator0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animImage, "y", halfY, canvasHeight);
        FrameAnimHelpers.setDurationAndAdd(animator1, duration, animators, animator1);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds one snowflake that falls, sways sideways and turns while fading.
     */
    private void addAnimImage2(int pointX, int pointY, long time) {
        if(bmps==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int r = random.nextInt(bmps.length);
        if (bmps[r] == null || bmps[r].isRecycled()) {
            return;
        }
        images.add(bmps[r]);
        animImage.setImages(images);
        time = (long) (1.5 * time) + random.nextInt((int) (duration / 60));
        long endTime = time + duration;
        animImage.setStartTime(time);
        animImage.setEndTime(endTime);
        int base, showWidth;
        // Images 0 and 3 get a 90-unit base width and the others 39, each plus 0 to 59 more.
        if (r == 0 || r == 3) {
            base = getIValueFromRelative(random.nextInt(60));
            showWidth = getIValueFromRelative(90.0F);
        } else {
            base = getIValueFromRelative(random.nextInt(60));
            showWidth = getIValueFromRelative(39.0F);
        }
        animImage.setShowWidth(base + showWidth);
        int halfX = random.nextInt((int) canvasWidth);
        int halfY = random.nextInt((int) canvasHeight) / 2;
        animImage.setX(halfX);
        animImage.setY(halfY);
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator0 = ObjectAnimator.ofInt(animImage, "alpha", 118 + random.nextInt(60), 0);
        // Alpha reaches 0 after a quarter of the lifetime, so the flake is visible only early in
        // its fall.
        animator0.setDuration(duration / 4);
        animators.add(animator0);
        int x;
        // The sway amplitude is 10 to 24 relative units, to the left or right at random.
        if (random.nextInt(2) == 0) {
            x = 0 - getIValueFromRelative(10.0F) - getIValueFromRelative(random.nextInt(15));
        } else {
            x = getIValueFromRelative(10.0F) + getIValueFromRelative(random.nextInt(15));
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX() + x);
        animator.setDuration(duration);
        CycleInterpolator cycle = new CycleInterpolator(1);
        // With one cycle the interpolator follows a sine over the duration: X goes out to the
        // offset, back past the start to the opposite side, and returns to where it began.
        animator.setInterpolator(cycle);
        animators.add(animator);
        // Falls from its starting Y to 200 relative units above the bottom.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animImage, "y", halfY, canvasHeight - getIValueFromRelative(200.0F));
        FrameAnimHelpers.setDurationAndAdd(animator1, duration, animators, animator1);
        int endAngle = 0;
        // Turns 60 to 109 degrees in a random direction over the lifetime.
        if (random.nextInt(2) == 0) {
            endAngle = -60 - random.nextInt(50);
        } else {
            endAngle = 60 + random.nextInt(50);
        }
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animImage, "rotate", 0, endAngle);
        animator2.setDuration(duration);
        animators.add(animator2);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        // Recycles only when delCreateObjectRecord returns true; clearing the slots makes the add
        // methods skip these images afterwards.
        if (delCreateObjectRecord(CDGoldSnowFramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            for (Bitmap bmp : bmpStar) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmpStar.length; i++) {
                bmpStar[i] = null;
            }
            for (Bitmap bmp : bmpCircle) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmpCircle.length; i++) {
                bmpCircle[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long now) {
        // The first touch seeds one star, one snowflake and eight circles, and starts both timers
        // from now.
        if (isFirst) {
            addAnimImage(0, 0, now - startTime);
            addAnimImage2(0, 0, now - startTime);
            int sum = 8;
            for (int i = 0; i < sum; i++) {
                addAnimImage1(0, 0, now - startTime);
            }
            isFirst = false;
            lastAddTime = lastAddTime1 = now;
        }
        // Stars are added once more than duration/10 has passed, and circles and snowflakes once
        // more than duration/100 has passed; with duration 3000 these are over 300 and over 30.
        // Math.abs means a jump backwards in now also triggers an add.
        if (Math.abs(now - lastAddTime) > (duration / 10)) {
            addAnimImage(0, 0, now - startTime);
            lastAddTime = now;
        }
        if (Math.abs(now - lastAddTime1) > (duration / 100)) {
            addAnimImage1(0, 0, now - startTime);
            addAnimImage2(0, 0, now - startTime);
            lastAddTime1 = now;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return -1292737060;
    }

    /**
     * Times at which onTouch last added a star (lastAddTime) and a circle-plus-snowflake pair
     * (lastAddTime1).
     */
    private long lastAddTime, lastAddTime1;
    private boolean isFirst = true;

}
