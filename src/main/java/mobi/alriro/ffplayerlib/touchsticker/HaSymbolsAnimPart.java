/*
 * Scatters one shared image at random spots around a touch; each copy is tilted, shrinks, drifts
 * outward and fades. The static bitmap is loaded in the constructor and recycled and cleared in
 * onRelease, each gated by the base class's create and delete records for HaSymbolsAnimPart.
 * onTouch adds one image on the first touch and then groups of four. addAnimImage builds each
 * AnimImage's time window and animators, appends it to animImages and extends endTime to cover its
 * life.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class HaSymbolsAnimPart extends AbsTouchAnimPart {

    private static Bitmap bmps;


    public HaSymbolsAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(HaSymbolsAnimPart.class)) {
            bmps = getImageFromAssets("touchanim/literalsymbols/Ha.webp");
        }
    }

    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmps);
        animImage.setImages(bitmaps);

        // Same timing as the other parts: with duration 1000 and time 0, showStart is 0..249,
        // showEnd adds 1000..1999 and lifeTime adds a 500 tail. duration must be at least 4 for
        // nextInt to get a positive bound.
        long showStart = time + random.nextInt((int) duration / 4);
        long showEnd = showStart + duration + random.nextInt((int) duration);
        long lifeTime = showEnd + duration / 2;

        if (endTime < startTime + lifeTime) {
            endTime = startTime + lifeTime;
        }

        long animDuration = FrameAnimHelpers.setTimeWindow(lifeTime, showStart, animImage, showStart, lifeTime);
        animImage.setAlpha(255);

        int hs = getIValueFromRelative(180);
        float showH = hs;
        int ws = FrameAnimHelpers.applyShowWidth(animImage, hs);

        // The spawn box reaches 60 relative units on each side of the touch and is clipped to the
        // canvas. A touch beyond the canvas edge can give a width or height below 1; it falls back
        // to 10 so that nextInt below gets a positive bound.
        float xx = x - getFValueFromRelative(60);
        float x2 = x + getFValueFromRelative(60);
        float y1 = y - getFValueFromRelative(60);
        float y2 = y + getFValueFromRelative(60);
        if (xx < 0) xx = 0;
        if (x2 > canvasWidth) x2 = canvasWidth;
        if (y1 < 0) y1 = 0;
        if (y2 > canvasHeight) y2 = canvasHeight;

        int w = (int) (x2 - xx);
        if (w < 1) {
            w = 10;
        }
        int h = (int) (y2 - y1);
        if (h < 1) {
            h = 10;
        }

        // Tilt is a random whole angle from -60 to 59.
        animImage.setRotate(random.nextInt(120) - 60);
        ArrayList<Animator> animators = FrameAnimHelpers.newAnimatorList(animImage, random.nextInt(hs / 2));


        // The two scale animators and the width animator run over duration, while the drift and
        // fade animators below run over animDuration.
        ObjectAnimator oax = ObjectAnimator.ofFloat(animImage, "xScale", 1f, .7f);
        setAnim(oax, duration);
        animators.add(oax);
        ObjectAnimator oay = ObjectAnimator.ofFloat(animImage, "yScale", 1f, .7f);
        setAnim(oay, duration);
        animators.add(oay);
        ObjectAnimator ga3 = ObjectAnimator.ofFloat(animImage, "showWidth", showH, getIValueFromRelative(80));
        setAnim(ga3, duration);
        animators.add(ga3);

        //xy
        int angle2 = random.nextInt(180);
        // The angle spans 0..179 degrees, so cos already covers both signs and s2 flips it again
        // at random; the radius is r1 plus 0 up to relative 60.
        int r1 = getIValueFromRelative(120);
        int r2 = r1 + random.nextInt(getIValueFromRelative(60));

        double v2 = (Math.cos(Math.toRadians(angle2)));
        double v3 = FrameAnimHelpers.polarY(angle2, r2);

        int s2 = random.nextInt(2) == 0 ? -1 : 1;
        int s3 = random.nextInt(2) == 0 ? -1 : 1;

        double moveX2 = v2 * r2 * s2;
        double moveY2 = v3 * s3;

        // The start point is a random spot in the box; the x and y animators then add the drift
        // offset.
        animImage.setX(xx + random.nextInt(w) - hs / 2);
        animImage.setY(y1 + random.nextInt(h) - ws / 2);

        ObjectAnimator ox2 = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX() + Math.round(moveX2));
        setAnim(ox2, animDuration);
        animators.add(ox2);

        ObjectAnimator oy2 = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + Math.round(moveY2));
        setAnim(oy2, animDuration);
        animators.add(oy2);


        // The fade passes through intermediate keyframes and ends at alpha 10 rather than 0.
        ObjectAnimator oa = ObjectAnimator.ofInt(animImage, "alpha", 255, 230, 210, 180, 10);
        setAnim(oa, animDuration);
        animators.add(oa);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator ga2, long time) {
        FrameAnimHelpers.setAnimTiming(ga2, time, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(HaSymbolsAnimPart.class)) {
            if (bmps != null && !bmps.isRecycled()) {
                bmps.recycle();
            }
            // Cleared even when the bitmap was already recycled, so addAnimImage adds nothing
            // until the constructor loads it again.
            bmps = null;
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long time) {
        if (isFirst) {
            addAnimImage(centerX, centerY, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Each burst after the first adds four images and needs more than duration/4 since the
        // last one.
        if (Math.abs(time - lastAddTime) > duration / 4) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(centerX, centerY, time - startTime);
            }
            lastAddTime = time;
        }
    }

    // Fixed hash shared by all instances of this part.
    @Override
    public int hashCode() {
        return -1726088634;
    }

}
