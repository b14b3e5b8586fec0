/*
 * Sends a two-frame image upward from each touch point, switching frames while it rises and fades.
 * Both frames sit in a static array that the constructor decodes from assets and onRelease
 * recycles, each gated by the base class's create and delete records for HazelnutAnimPart. onTouch
 * adds one image on the first touch and one more each time more than duration/8 has passed.
 * addAnimImage times, sizes and animates the image, appends it to animImages and extends endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class HazelnutAnimPart extends AbsTouchAnimPart {

    private static String[] paths = {
            "touchanim/02_thanks/hazelnut/01.png",
            "touchanim/02_thanks/hazelnut/02.png",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    public HazelnutAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(HazelnutAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }

    }

    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < bmps.length; i++) {
            bitmaps.add(bmps[i]);
        }
        animImage.setImages(bitmaps);

        // With duration 1000 and time 0: showStart is 0..124 and showEnd adds 1101..1200, since
        // subtracting nextInt(100) - 200 adds 101 to 200. No tail follows showEnd. nextInt needs
        // duration to be at least 8.
        long showStart = time + random.nextInt((int) duration / 8);
        long showEnd = showStart + duration - (random.nextInt(100) - 200);
        long lifeTime = showEnd;

        if (endTime < startTime + lifeTime) {
            endTime = startTime + lifeTime;
        }

        long animDuration = FrameAnimHelpers.setTimeWindow(lifeTime, showStart, animImage, showStart, lifeTime);

        int hs = getIValueFromRelative(143);

        // Width follows the image's getWhScale factor. The value that setImageXAndRatio returns is
        // subtracted from y to set the image's starting y.
        int ws = Math.round(hs * animImage.getWhScale());
        int yMax = hs;
        float y_ = TouchAnimHelper.setImageXAndRatio(x, ws / 2, animImage, yMax, 2);

        animImage.setY(y - y_);

        ArrayList<Animator> animators = FrameAnimHelpers.newAnimatorList(animImage, ws);
        ObjectAnimator oa = ObjectAnimator.ofInt(animImage, "alpha", 255, 250, 240, 0);
        setAnim(oa, animDuration);
        animators.add(oa);

        // The image rises by relative 300 over animDuration while alpha drops through 250 and 240
        // to 0.
        ObjectAnimator oy2 = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() - getIValueFromRelative(300));
        setAnim(oy2, animDuration);
        animators.add(oy2);


        // The frame index animator uses its own timing through FrameAnimHelpers.setLoopTiming, not setAnim, and runs from 0
        // to 2 across the two frames.
        ObjectAnimator obmp = ObjectAnimator.ofInt(animImage, "bmpIndex", 0, 2);
        FrameAnimHelpers.setLoopTiming(obmp, 400, ValueAnimator.INFINITE, ValueAnimator.RESTART);
        animators.add(obmp);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator ga3, long time) {
        FrameAnimHelpers.setAnimTiming(ga3, time, 0);

    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(HazelnutAnimPart.class)) {
            if (bmps != null) {
                for (Bitmap bmp : bmps) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                // Elements are nulled but the array itself stays, so a later constructor call can
                // refill the same slots.
                for (int i = 0; i < bmps.length; i++) {
                    bmps[i] = null;
                }
            }
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long time) {
        if (isFirst) {
            addAnimImage(centerX, centerY, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        if (Math.abs(time - lastAddTime) > duration / 8) {
            addAnimImage(centerX, centerY, time - startTime);
            lastAddTime = time;
        }
    }

    // Fixed hash shared by all instances of this part.
    @Override
    public int hashCode() {
        return 482570345;
    }
}
