/*
 * Bursts of heart images spawn near a touch; each uses one of two frames picked at random, then
 * shrinks, drifts off in a random direction and fades. The frames live in a static array that the
 * constructor loads and onRelease recycles, both gated by the base class's create and delete
 * records for HeartAnimPart. onTouch adds six images on the first touch and six more whenever more
 * than duration/4 has passed. addAnimImage times, sizes and animates each image, appends it to
 * animImages and extends endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class HeartAnimPart extends AbsTouchAnimPart {

    private static String[] paths = {
            "touchanim/heart/heart_01.webp",
            "touchanim/heart/heart_02.webp",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    public HeartAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(HeartAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        // Each image gets one frame, picked at random; frame 0 starts at relative height 150 and
        // frame 1 at 100, and both then shrink to width relative 10.
        int randomIndex = random.nextInt(bmps.length);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmps[randomIndex]);
        animImage.setImages(bitmaps);

        // With duration 1000 and time 0: showStart is 0..249, showEnd adds 1000..1999, and
        // lifeTime adds a 500 tail, so an image lives up to 2748 after time. duration must be at
        // least 4 for nextInt.
        long showStart = time + random.nextInt((int) duration / 4);
        long showEnd = showStart + duration + random.nextInt((int) duration);
        long lifeTime = showEnd + duration / 2;

        if (endTime < startTime + lifeTime) {
            endTime = startTime + lifeTime;
        }

        long animDuration = FrameAnimHelpers.setTimeWindow(lifeTime, showStart, animImage, showStart, lifeTime);
        animImage.setAlpha(255);

        int hs = (randomIndex == 0 ? getIValueFromRelative(150) : getIValueFromRelative(100));
        float showH = hs;
        int ws = FrameAnimHelpers.applyShowWidth(animImage, hs);

        ArrayList<Animator> animators = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, hs / 2, animImage, ws, 2),
                animImage, showH);

        ObjectAnimator ga3 = ObjectAnimator.ofFloat(animImage, "showWidth", showH, getIValueFromRelative(10));
        setAnim(ga3, animDuration);
        animators.add(ga3);


        //xy
        int angle2 = random.nextInt(90);
        // Drift uses an angle of 0..89 degrees and a radius of r1 plus 0 up to relative 100.
        // Random signs on each axis send it into any quadrant, starting from whatever x and y the
        // placement helpers left.
        int r1 = getIValueFromRelative(120);
        int r2 = r1 + random.nextInt(getIValueFromRelative(100));

        double v2 = (Math.cos(Math.toRadians(angle2)));
        double v3 = FrameAnimHelpers.polarY(angle2, r2);

        int s2 = random.nextInt(2) == 0 ? -1 : 1;
        int s3 = random.nextInt(2) == 0 ? -1 : 1;

        double moveX2 = v2 * r2 * s2;
        double moveY2 = v3 * s3;

        ObjectAnimator ox2 = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX() + Math.round(moveX2));
        setAnim(ox2, animDuration);
        animators.add(ox2);

        ObjectAnimator oy2 = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + Math.round(moveY2));
        setAnim(oy2, animDuration);
        animators.add(oy2);


        ObjectAnimator oa = ObjectAnimator.ofInt(animImage, "alpha", 220, 0);
        setAnim(oa, animDuration);
        animators.add(oa);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator ga, long time) {
        // This part calls FrameAnimHelpers.setFadeTiming, while the other parts here call FrameAnimHelpers.setAnimTiming.
        FrameAnimHelpers.setFadeTiming(ga, time, 0);
    }


    @Override
    public void onRelease() {
        if (delCreateObjectRecord(HeartAnimPart.class)) {
            if (bmps != null) {
                for (Bitmap bmp : bmps) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                for (int i = 0; i < bmps.length; i++) {
                    bmps[i] = null;
                }
            }
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long time) {

        if (isFirst) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(centerX, centerY, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // Because of Math.abs, a timestamp that jumps back by more than duration/4 also triggers a
        // burst.
        if (Math.abs(time - lastAddTime) > duration / 4) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(centerX, centerY, time - startTime);
            }
            lastAddTime = time;
        }
    }

    // Fixed hash shared by all instances of this part.
    @Override
    public int hashCode() {
        return 99151942;
    }

}
