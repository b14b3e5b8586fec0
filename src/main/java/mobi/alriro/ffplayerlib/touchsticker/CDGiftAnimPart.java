/*
 * Spawns two kinds of touch particles for a touch sticker: each throttled touch adds a gift image
 * and one or more tinted star images. Gift images come from eight shared bitmaps and fly outward
 * while fading and scaling. Star images come from three shared bitmaps and drift, fade and keep
 * wobbling. The bitmaps live in static arrays, loaded in the constructor under
 * addCreateObjectRecord and recycled in onRelease under delCreateObjectRecord. onTouch decides
 * when to spawn, the two add methods build each AnimImage with its animators and push it onto the
 * inherited animImages list, and both stretch the inherited endTime to cover the new image.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class CDGiftAnimPart extends AbsTouchAnimPart {
    /**
     * Filled by the static block below with eight gift asset paths; its length also sizes bmps.
     */
    private static String[] paths = new String[8];
    private static String[] pathStar = {"touchanim/cd_gift/001.webp","touchanim/cd_gift/002.webp",
            "touchanim/cd_gift/003.webp"
    };
    /**
     * Shared by every instance; slots stay null until a constructor passing addCreateObjectRecord
     * loads them, and onRelease sets them back to null.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private static Bitmap[] bmpstar = new Bitmap[pathStar.length];
    /**
     * Separate throttle clock for star-only spawns in onTouch, while the inherited lastAddTime
     * times the paired gift-and-star spawns.
     */
    long lastAddTime1;

    static {
        for (int i = 0; i < paths.length; i++) {
            // i = 0 gives touchanim/cd_gift/01.webp and i = 7 gives touchanim/cd_gift/08.webp; the
            // literal 0 prefix yields two digits only while i + 1 stays below 10.
            paths[i] = "touchanim/cd_gift/0" + (i + 1) + ".webp";
        }

    }

    public CDGiftAnimPart(Context context, long startTime) {
        super(context, startTime);
        // 一个类一次
        if (addCreateObjectRecord(CDGiftAnimPart.class)) {
            // Runs only when addCreateObjectRecord returns true; otherwise the instance reuses
            // whatever the static arrays already hold.
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            for (int i = 0; i < pathStar.length; i++) {
                bmpstar[i] = getImageFromAssets(pathStar[i]);
            }

        }

    }

    /**
     * Six-digit hex colours from which addAnimImage1 picks one to tint each star.
     */
    private String[] colors = {"FF76D8", "FF00EC", "00EEFF", "2800FF", "8600FF", "FFFF00", "FFFACD", "FA8072", "FDF5E6", "FFE4E1"};

    /**
     * time is relative to startTime and the image lives 1.5 × duration, e.g. duration 1000 and
     * time 300 give an end time of 1800, and endTime is raised to startTime + 1800 when earlier;
     * the five animators each run for duration only.
     */
    private void addAnimImage(float touchX, float touchY, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bla = new ArrayList<Bitmap>();
        int which = random.nextInt(bmps.length);
        bla.add(bmps[which]);
        animImage.setImages(bla);
        long animImageEndTime = time + duration;
        animImageEndTime += duration / 2;
        if (endTime < startTime + animImageEndTime) {
            endTime = startTime + animImageEndTime;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(animImageEndTime);
        animImage.setAlpha(255);
        // Width is 99 relative units shifted 15 down or up, so a gift is never exactly the base
        // width; the returned h is used to centre it vertically.
        int deWith = getIValueFromRelative(99);
        deWith += random.nextInt(2) == 0 ?
                -getIValueFromRelative(15) : getIValueFromRelative(15);
        int h = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, deWith);
        float randomx = random.nextInt(2) == 0 ?
                -getIValueFromRelative(random.nextInt(39)) : getIValueFromRelative(random.nextInt(39));
        float randomy = random.nextInt(2) == 0 ?
                -getIValueFromRelative(random.nextInt(39)) : getIValueFromRelative(random.nextInt(39));
        // Subtracting half the width and height centres the image on the touch, then the jitter
        // moves it up to 38 units per axis; deWith/2 and h/2 are integer divisions.
        float showx = touchX - deWith/2 + randomx;
        float showy = touchY - h/2+ randomy;
        animImage.setX(showx);
        animImage.setY(showy);
        animImage.setShowWidth(deWith);

        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        float endx;
        // Each axis travels 50 plus nextInt(86), i.e. 50 to 135 relative units, in a random
        // direction, so a gift always moves at least 50 units per axis.
        if (random.nextInt(2) == 0) {
            endx = -getIValueFromRelative(50) -
                    getIValueFromRelative(random.nextInt(86));
        } else {

            endx = getIValueFromRelative(50) +
                    getIValueFromRelative(random.nextInt(86));
        }
        float endy;
        if (random.nextInt(2) == 0) {
            endy = -getIValueFromRelative(50) -
                    getIValueFromRelative(random.nextInt(86));
        } else {
            endy = getIValueFromRelative(50) +
                    getIValueFromRelative(random.nextInt(86));
        }

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", showx, showx + endx);
        xAnim.setDuration(duration);
        // AccelerateInterpolator starts the flight slowly and speeds it up.
        xAnim.setInterpolator(new AccelerateInterpolator());
        animators.add(xAnim);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", showy, showy + endy);
        yAnim.setDuration(duration);
        yAnim.setInterpolator(new AccelerateInterpolator());
        animators.add(yAnim);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        alphaAnimator.setDuration(duration);
        animators.add(alphaAnimator);
        // Both scale animators share one target, so the gift keeps its aspect ratio while growing
        // to 1.36 or shrinking to 0.6.
        float showscal = random.nextInt(2) == 0 ? 1.36f : 0.6f;
        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1f, showscal);
        heightAnim.setDuration(duration);
        animators.add(heightAnim);
        ObjectAnimator wrightAnim = ObjectAnimator.ofFloat(animImage, "yScale", 1f, showscal);
        wrightAnim.setDuration(duration);
        animators.add(wrightAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }
    /**
     * Builds one star 35 ± 10 units wide, placed exactly 80 units off the touch on each axis so it
     * starts at one of four diagonal corners, then drifting 0 to 68 units per axis.
     */
    private void addAnimImage1(float touchX, float touchY, long time) {
        if (bmpstar == null) {
            return;
        }
        AnimImage animImage1 = new AnimImage(context);
        ArrayList<Bitmap> bla1 = new ArrayList<Bitmap>();
        int which = random.nextInt(bmpstar.length);
        bla1.add(bmpstar[which]);
        animImage1.setImages(bla1);
        long animImageEndTime1 = time + duration;
        animImageEndTime1 += duration / 2;
        if (endTime < startTime + animImageEndTime1) {
            endTime = startTime + animImageEndTime1;
        }
        animImage1.setStartTime(time);
        animImage1.setEndTime(animImageEndTime1);



        // The chosen colour string is cut into three two-character slices, each passed with 16 to
        // hexChannel and divided by 255f before setRGB.
        int whichColor = random.nextInt(colors.length);
        animImage1.setRGB(com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[whichColor],0,2,16)/255f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[whichColor],2,4,16)/255f,
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[whichColor],4,6,16)/255f);
        animImage1.setAlpha(255);
        int deWith1 = getIValueFromRelative(35);
        deWith1 += random.nextInt(2) == 0 ?
                -getIValueFromRelative(10) : getIValueFromRelative(10);
        int h1 = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage1, deWith1);
        float randomx1 = random.nextInt(2) == 0 ?
                -getIValueFromRelative(80) : getIValueFromRelative(80);
        float randomy1 = random.nextInt(2) == 0 ?
                -getIValueFromRelative(80) : getIValueFromRelative(80);
        float showx1 = touchX - deWith1/2 + randomx1;
        float showy1 = touchY - h1/2+ randomy1;
        animImage1.setX(showx1);
        animImage1.setY(showy1);
        animImage1.setShowWidth(deWith1);

        ArrayList<ValueAnimator> animators1 = new ArrayList<ValueAnimator>();
        float endx1;
        if (random.nextInt(2) == 0) {
            endx1 = -getIValueFromRelative(random.nextInt(69));
        } else {
            endx1 = getIValueFromRelative(random.nextInt(69));
        }
        float endy1;
        if (random.nextInt(2) == 0) {
            endy1 = -getIValueFromRelative(random.nextInt(69));
        } else {
            endy1 = getIValueFromRelative(random.nextInt(69));
        }
        // Drift and fade use duration / 1.2, e.g. 1200 becomes 1000, so they finish before the 1.5
        // × duration end time set above.
        long ss = (long) (duration/1.2f);
        ObjectAnimator xAnim1 = ObjectAnimator.ofFloat(animImage1, "x", showx1, showx1 + endx1);
        xAnim1.setDuration(ss);
        xAnim1.setInterpolator(new DecelerateInterpolator());
        animators1.add(xAnim1);

        ObjectAnimator yAnim1 = ObjectAnimator.ofFloat(animImage1, "y", showy1, showy1 + endy1);
        yAnim1.setDuration(ss);
        yAnim1.setInterpolator(new DecelerateInterpolator());
        animators1.add(yAnim1);


        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofInt(animImage1, "alpha", 255, 0);
        alphaAnimator1.setDuration(ss);
        animators1.add(alphaAnimator1);


        // Rotation and both scales cycle every 200 ms with INFINITE repeats in REVERSE mode, so
        // the star twinkles for its whole life: rotation swings between 2 and -2 and scale pulses
        // from 1 to 1.2 and back.
        ObjectAnimator Animzhuan = ObjectAnimator.ofFloat(animImage1, "rotate",
                new float[]{0,2f,-2f});
        Animzhuan.setDuration(200);
        Animzhuan.setInterpolator(new DecelerateInterpolator());
        Animzhuan.setRepeatCount(ValueAnimator.INFINITE);
        Animzhuan.setRepeatMode(ValueAnimator.REVERSE);
        animators1.add(Animzhuan);

        ObjectAnimator heightAnim1 = ObjectAnimator.ofFloat(animImage1, "xScale",
                new float[]{1, 1.2f,1});
        heightAnim1.setDuration(200);
        heightAnim1.setInterpolator(new DecelerateInterpolator());
        heightAnim1.setRepeatCount(ValueAnimator.INFINITE);
        heightAnim1.setRepeatMode(ValueAnimator.REVERSE);
        animators1.add(heightAnim1);

        ObjectAnimator wrightAnim1 = ObjectAnimator.ofFloat(animImage1, "yScale",
                new float[]{1, 1.2f,1});
        wrightAnim1.setDuration(200);
        wrightAnim1.setInterpolator(new DecelerateInterpolator());
        wrightAnim1.setRepeatCount(ValueAnimator.INFINITE);
        wrightAnim1.setRepeatMode(ValueAnimator.REVERSE);
        animators1.add(wrightAnim1);

        animImage1.setAnimators(animators1);
        animImages.add(animImage1);

    }
    private void setAnim(ObjectAnimator anim, long s) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, s, 0);
    }

    @Override
    public void onRelease() {
        // The arrays are static and shared, so recycling is gated on delCreateObjectRecord, the
        // counterpart of the constructor's addCreateObjectRecord; isRecycled keeps a bitmap from
        // being recycled twice.
        if (delCreateObjectRecord(CDGiftAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (Bitmap bmp :bmpstar){
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // Nulling the slots leaves no recycled bitmap reachable through the shared arrays.
            for (int i = 0; i < bmps.length; i ++) {
                bmps[i] = null;
            }
            for (int i = 0; i < bmpstar.length; i ++) {
                bmpstar[i] = null;
            }
        }
    }

    /**
     * time is absolute and the add methods get time - startTime; after the first touch spawns one
     * gift and one star, the throttles below see an elapsed time of 0, which never passes them, so
     * nothing is added twice.
     */
    @Override
    public void onTouch(float x, float y, long time) {
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            addAnimImage1(x, y, time - startTime);
            isFirst = false;
            lastAddTime = time;
            lastAddTime1 = time;
        }
        // A gift spawns once more than duration / 30 has passed, e.g. over 100 ms for duration
        // 3000, each bringing a star; Math.abs also lets a time earlier than the last spawn count.
        if (Math.abs(time - lastAddTime) > duration / 30) {
            addAnimImage(x, y, time - startTime);
            addAnimImage1(x, y, time - startTime);
            lastAddTime = time;
        }
        // Stars also spawn on their own faster clock, over duration / 69 (about 43 ms for duration
        // 3000); the star added with a gift does not reset lastAddTime1.
        if (Math.abs(time - lastAddTime1) > duration /69) {
            addAnimImage1(x, y, time - startTime);
            lastAddTime1 = time;
        }

    }

    /**
     * Every instance returns the same constant, so all instances share one hash bucket; equals is
     * not overridden here.
     */
    @Override
    public int hashCode() {
        return 77437429;
    }

}
