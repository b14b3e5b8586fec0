/*
 * Spawns falling decorative images on touch and adds them to the parent's animImages list. The
 * first touch adds one batch of six large images and twelve small ones. A later touch adds another
 * batch only when it comes more than half of duration after the previous batch. Each image gets a
 * random delay, an x slot picked by the cycling flag, a downward move and a late fade. The bitmap
 * table is static and shared by every instance.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.PlayerTask;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class EggFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/egg/01.webp",
            "frame/egg/02.webp",
            "frame/egg/03.webp",
            "frame/egg/04.webp",
            "frame/egg/05.webp",
            "frame/egg/06.webp",
            "frame/gold_heart/010.webp",
            "frame/gold_heart/012.webp",
            "frame/gold_heart/013.webp"
    };

    /**
     * Indexes 0 to 5 feed type 0 images and 6 to 8 feed type 1, matching the split in
     * addAnimImage.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private long lastAddTime;
    /**
     * Persists across calls, so consecutive images, even from different batches, keep rotating
     * through the x branches 0, 1, 2, 3, 0.
     */
    private int flag;
    private boolean isFirst = true;

    public EggFramePart(Context context, long startTime) {
        super(context, startTime);

        // Only when addCreateObjectRecord returns true are the shared bitmaps loaded; otherwise
        // this instance uses whatever the static table already holds.
        if (!addCreateObjectRecord(EggFramePart.class)) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    @Override
    public void onTouch(float x, float y, long t) {
        if (isFirst) {
            for (int i = 0; i < 6; i++) {
                // Times passed on are relative to startTime; a touch at 5000 with startTime 3000
                // schedules images from 2000.
                addAnimImage(t - (long) startTime, 0);
            }
            for (int i = 0; i < 12; i++) {
                addAnimImage(t - (long) startTime, 1);
            }
            isFirst = false;

            // Setting lastAddTime to t makes the check below compare t with itself, so with a
            // non-negative duration the first touch yields exactly one batch of 18.
            lastAddTime = t;
        }
        // Math.abs counts a touch earlier than the last batch too; with duration 2000 a new batch
        // needs a gap above 1000.
        if (Math.abs(t-lastAddTime) > duration/2){

            for (int i = 0; i < 6; i++) {
                addAnimImage(t - (long) startTime, 0);
            }
            for (int i = 0; i < 12; i++) {
                addAnimImage(t - (long) startTime, 1);
            }
            lastAddTime = t;

        }



    }

    private void addAnimImage(long t, int type) {
        if (bmps == null) {
            return;
        }
        AnimImage img = new AnimImage(context);
        ArrayList<Bitmap> list = new ArrayList<Bitmap>();

        int index;
        if (type == 0) {
            index = random.nextInt(6);
        } else {
            index = 6 + random.nextInt(3);
        }
        list.add(bmps[index]);

        img.setImages(list);

        // The delay lies in 0 to duration/2 - 1, so random.nextInt needs duration of at least 2.
        long start = t + (long) random.nextInt((int) duration / 2);
        img.setStartTime(start);
        img.setEndTime(start + duration);

        int offX = getIValueFromRelative(1080f);
        int size;
        if (type == 0) {
            // Type 0 sizes span 100 to 119 relative units and type 1 sizes 10 to 19, each
            // converted by getIValueFromRelative.
            size = getIValueFromRelative(100f) + random.nextInt(getIValueFromRelative(20f));
        } else {
            size = getIValueFromRelative(10f) + random.nextInt(getIValueFromRelative(10f));
        }
        // Cycle the horizontal start position through the four quarters of the width
        if (flag == 0) {
            img.setX(random.nextInt(offX / 4) - size / 2);
            flag = 1;
        } else if (flag == 1) {
            img.setX(PlayerTask.randomSpread(offX, 4, random, offX / 2) - size / 2);
            flag = 2;
        } else if (flag == 2) {
            img.setX(random.nextInt(offX / 4) + offX / 4 - size / 2);
            flag = 3;
        } else if (flag == 3) {
            img.setX(PlayerTask.randomSpread(offX, 4, random, offX * 3 / 4) - size / 2);
            flag = 0;
        }

        ArrayList animators = PlayerTask.newAnimatorList(img, size);
        // Every image moves from y = -300 to y = 600, in relative units, over the full duration.
        ObjectAnimator downAp = ObjectAnimator.ofFloat(img, "y", -getIValueFromRelative(300f), getIValueFromRelative(600f));
        setAnim(downAp, duration);
        animators.add(downAp);

        // Five of the six alpha keyframes hold full opacity, so the image only fades out in the
        // last step.
        ObjectAnimator fadeAP = ObjectAnimator.ofInt(img, "alpha", 255, 255, 255, 255, 255, 0);
        PlayerTask.setFadeTiming(fadeAP, duration, 0);
        PlayerTask.addFadeAnimator(animators, fadeAP, img, 255, animators);

        animImages.add(img);
    }

    private void setAnim(ObjectAnimator anim, long duration) {
        PlayerTask.setAnimTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        // Recycles only when delCreateObjectRecord returns true; the entries are then nulled but
        // the array itself is kept.
        if (!delCreateObjectRecord(EggFramePart.class)) {
            return;
        }
        for (Bitmap bitmap:bmps) {
            if (bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }

    }

    @Override
    public int hashCode() {
        return -597678949;
    }
}
