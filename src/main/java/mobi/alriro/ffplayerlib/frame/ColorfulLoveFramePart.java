/*
 * Spawns short-lived images that drift upward. The first touch adds one image from bitmap slots
 * 2–3 and two from slots 0–1. After that, a touch adds another 2–3 image once more than 600 ms
 * have passed and another 0–1 image after more than 400 ms. Each image starts low on the canvas,
 * rises while fading in and out, and takes its x from a four-step cycle in flag, which both spawn
 * methods share. The four asset bitmaps sit in a static array that the first instance loads and
 * onRelease recycles.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

import app.core.DoubleTapTracker;

public class ColorfulLoveFramePart extends AbsTouchAnimPart {

    /**
     * Timestamps of the last slot 0–1 spawn and the last slot 2–3 spawn, checked separately in
     * onTouch.
     */
    private long lastAddTime;
    private long lastAddTime2;
    private boolean isFirst = true;
    private static String[] paths = {
            "frame/colorfullove/01.webp", "frame/colorfullove/02.webp", "frame/colorfullove/03.webp", "frame/colorfullove/04.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private int flag;

    public ColorfulLoveFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(ColorfulLoveFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                Bitmap bmp = getImageFromAssets(paths[i]);
                bmps[i] = bmp;
            }

        }

    }

    private void addAnimImage(long timeLine) {

        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        // Only slots 0 and 1 are picked here; slots 2 and 3 belong to addAnimImage2.
        int r = random.nextInt(2);

        Bitmap bitmap = bmps[r];

        if (bitmap == null || bitmap.isRecycled()) return;

        bmpList.add(bmps[r]);
        animImage.setImages(bmpList);

        // The start is delayed by a random 0 to duration/2 − 1 ms, so images added in one touch
        // don't move in step. duration must be at least 2, because nextInt throws on a bound of
        // zero.
        long startTime = (long) (timeLine + random.nextInt((int) duration / 2));
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);

        float viewWidth = getIValueFromRelative(1080);
        int width = getIValueFromRelative(random.nextInt(130) + 60);
        // flag cycles 0, 1, 2, 3 and back. Consecutive spawns therefore land in the first quarter
        // of the width, around the middle, in the second quarter and around three quarters. With
        // viewWidth 1080 and width 100, flag 0 gives x from −50 to 219, which centres the image on
        // a point in the first quarter.
        if (flag == 0) {
            animImage.setX((random.nextInt((int) (viewWidth / 4)) - width / 2));
            flag = 1;
        } else if (flag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread((int) viewWidth, 4, random, (int) (viewWidth / 2)) - width / 2);
            flag = 2;
        } else if (flag == 2) {
            animImage.setX((random.nextInt((int) (viewWidth / 4)) + (int) (viewWidth / 4) - width / 2));
            flag = 3;
        } else if (flag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread((int) viewWidth, 4, random, (int) (viewWidth * 3 / 4)) - width / 2);
            flag = 0;
        }

        animImage.setY(getIValueFromRelative(880) + getIValueFromRelative(random.nextInt(100)));

        ArrayList animList = FrameAnimHelpers.newAnimatorList(animImage, width);
        float y = animImage.getY();
        // Rises from its start y to minus its own width, above the top edge.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "y", y, -width);
        setAnim(objectAnimator, duration);
        animList.add(objectAnimator);

        //动画 transform
        int alpha = random.nextInt(200) + 50;
        // Peak alpha is 50 to 249. With five evenly spaced keyframes, the image fades in over the
        // first quarter of its life, holds, and fades out over the last quarter.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 0, alpha, alpha, alpha, 0);
        FrameAnimHelpers.setDurationAndAdd(objectAnimator3, duration, animList, objectAnimator3);

        animImage.setAlpha(0);

        animImage.setAnimators(animList);

        animImages.add(animImage);

    }

    private void addAnimImage2(long timeLine) {

        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        // Picks slot 2 or 3, which drawLoveBitmap may have overwritten.
        int r = 2 + random.nextInt(2);

        Bitmap bitmap = bmps[r];

        if (bitmap == null || bitmap.isRecycled()) return;
        bmpList.add(bmps[r]);

        animImage.setImages(bmpList);

        long startTime = (long) (timeLine + random.nextInt((int) duration / 2));
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);

        float viewWidth = getIValueFromRelative(1080);

        // This width starts from the chosen bitmap's width times 1.2 and adds up to 259 more
        // relative units. It feeds only the x centring and newAnimatorList.
        int baseWidth = getIValueFromRelative(bmps[r].getWidth() * 1.2f);
        int width = Math.round(baseWidth + getIValueFromRelative(random.nextInt(260)));
        if (flag == 0) {
            animImage.setX((random.nextInt((int) (viewWidth / 4)) - width / 2));
            flag = 1;
        } else if (flag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread((int) viewWidth, 4, random, (int) (viewWidth / 2)) - width / 2);
            flag = 2;
        } else if (flag == 2) {
            animImage.setX((random.nextInt((int) (viewWidth / 4)) + (int) (viewWidth / 4) - width / 2));
            flag = 3;
        } else if (flag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread((int) viewWidth, 4, random, (int) (viewWidth * 3 / 4)) - width / 2);
            flag = 0;
        }


        // These images start higher, at 600 to 699 relative units, and end 100 to 199 units above
        // the top.
        animImage.setY(getIValueFromRelative(600) + getIValueFromRelative(random.nextInt(100)));

        ArrayList animList = FrameAnimHelpers.newAnimatorList(animImage, width);
        float y = animImage.getY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "y", y, -getIValueFromRelative(100 + random.nextInt(100)));
        setAnim(objectAnimator, duration);
        animList.add(objectAnimator);

        //动画 transform
        int alpha = random.nextInt(100) + 155;
        // Peak alpha is 155 to 254, brighter than the slot 0–1 images.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 0, alpha, alpha, alpha, 0);
        FrameAnimHelpers.setDurationAndAdd(objectAnimator3, duration, animList, objectAnimator3);

        animImage.setAlpha(0);

        animImage.setAnimators(animList);

        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator animator, long duration) {
        FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }


    @Override
    public int hashCode() {
        return -1607390604;
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(ColorfulLoveFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {
        if (isFirst) {
            addAnimImage2(currentTime - startTime);
            addAnimImage(currentTime - startTime);
            addAnimImage(currentTime - startTime);
            isFirst = false;
            lastAddTime = currentTime;
            lastAddTime2 = currentTime;
        }

        // The two timers run independently, and Math.abs also lets a backward jump in currentTime
        // trigger a spawn.
        if (Math.abs(currentTime - lastAddTime2) > 600) {
            addAnimImage2(currentTime - startTime);

            lastAddTime2 = currentTime;
        }

        if (Math.abs(currentTime - lastAddTime) > 400) {
            addAnimImage(currentTime - startTime);

            lastAddTime = currentTime;
        }
    }

    public void drawLoveBitmap() {
        // Replaces slots 2 and 3 with DoubleTapTracker conversions of slots 0 and 1, so later
        // addAnimImage2 calls draw those.
        bmps[2] = DoubleTapTracker.convertBitmap(bmps[0]);
        bmps[3] = DoubleTapTracker.convertBitmap(bmps[1]);
    }
}
