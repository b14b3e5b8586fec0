/*
 * Scatters falling petals across the canvas below each touch, choosing at random among three
 * bitmaps decoded from assets into a static array shared by the class. The constructor loads that
 * array and onRelease recycles it, each gated by the create-record helpers. onTouch adds a burst
 * of ten petals on the first touch and again whenever more than a quarter duration has passed.
 * Each petal from addAnimImage gets a random size, start offset and spawn point, falls past the
 * bottom edge, drifts sideways, fades in, spins endlessly and squashes vertically over and over.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class PetalAnimPart extends AbsTouchAnimPart {


    private static String[] paths = {
            "touchanim/petal/img_01.webp",
            "touchanim/petal/img_02.webp",
            "touchanim/petal/img_03.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public PetalAnimPart(Context c, long time) {
        super(c, time);
        if (addCreateObjectRecord(PetalAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(c.getResources(), paths[i]);
            }
        }

    }



    @Override
    public void onRelease() {
        if (delCreateObjectRecord(PetalAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    private void addAnimImage(float x, float y, long subTime) {
        if (bmps == null) {
            return;
        }
        AnimImage anim_01 = new AnimImage(context);

        ArrayList<Bitmap> bms = new ArrayList<>();
        int index_c = random.nextInt(bmps.length);
        bms.add(bmps[index_c]);
        anim_01.setImages(bms);


        // The start is delayed by up to duration / 4 ms, so the ten petals of a burst enter
        // staggered.
        long stime = subTime + random.nextInt((int) (duration / 4));
        long etime = stime + duration;

        // Petals from the second and third bitmaps live 101 to 200 ms longer, since subtracting
        // nextInt(100) - 200 adds that much.
        if (index_c != 0) {
            etime -= (random.nextInt(100) - 200);
        }
        //这里最后非常的结束时间
        if (endTime < startTime + etime) {
            endTime = startTime + etime;
        }

        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(etime, stime, anim_01, stime, etime);
        // The spawn band spans the full canvas width and runs from the touch y down 200 relative
        // units, clamped to the canvas; a touch at canvasHeight gives h1 equal to h2 and a band of
        // zero height.
        float w1 = 0;
        float w2 = canvasWidth;
        float h1 = y;
        float h2 = y + getFValueFromRelative(200);
        w2 = w2 > canvasWidth ? canvasWidth : w2;
        h1 = h1 < 0 ? 0 : h1;
        h2 = h2 > canvasHeight ? canvasHeight : h2;
        int w_01 = 0;
        // Each bitmap has its own base width of 120, 150 or 90 relative units, plus a random
        // amount below 20.
        if (index_c == 0) {
            w_01 = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(20));
        } else if (index_c == 1) {
            w_01 = getIValueFromRelative(150) + random.nextInt(getIValueFromRelative(20));
        } else if (index_c == 2) {
            w_01 = getIValueFromRelative(90) + random.nextInt(getIValueFromRelative(20));
        }

        int h_01 = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(anim_01, w_01);
        int w_05 = (int) (w2 - w1);
        // A band that is empty or negative falls back to 10 px, because nextInt rejects a bound
        // below 1; in the zero-height case above, petals spawn up to 10 px below the bottom edge.
        w_05 = w_05 < 1 ? 10 : w_05;
        int h_02 = (int) (h2 - h1);
        h_02 = h_02 < 1 ? 10 : h_02;
        float x_01;
        float y_01;
        x_01 = w1 + random.nextInt(w_05);
        y_01 = h1 + random.nextInt(h_02);
        // x_01 is the petal's center; subtracting half the width gives its left edge.
        anim_01.setX(x_01 - w_01 / 2);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y_01, h_01 / 2, anim_01, w_01);

        // The petal falls a full canvas height plus up to 300 units, so it leaves the screen from
        // any starting y.
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(anim_01, "y", new float[]{anim_01.getY(), anim_01.getY()+ canvasHeight + random.nextInt(getIValueFromRelative(300))});
        setAnim(animator4, animDuration);
        animators.add(animator4);
        // Sideways drift ends 1 to 200 units to the left.
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(anim_01, "x", new float[]{anim_01.getX(), anim_01.getX() - getIValueFromRelative(200)+ random.nextInt(getIValueFromRelative(200))});
        setAnim(animator8, animDuration);
        animators.add(animator8);
        // Fades in over the first 200 ms only.
        ObjectAnimator animator5 = ObjectAnimator.ofInt(anim_01, "alpha", new int[]{0, 255});
        setAnim(animator5, 200);
        animators.add(animator5);

        ObjectAnimator animator7;
        if (random.nextInt(2) == 0) {
            animator7 = ObjectAnimator.ofFloat(anim_01, "rotate", new float[]{0, 360});
        } else {
            animator7 = ObjectAnimator.ofFloat(anim_01, "rotate", new float[]{360, 0});
        }
        // Spins a full turn in a random direction, once every half animDuration plus up to 199 ms,
        // restarting each cycle.
        animator7.setDuration(animDuration/2 + random.nextInt(Math.round(200)));
        animator7.setInterpolator(new LinearInterpolator());
        animator7.setRepeatCount(ValueAnimator.INFINITE);
        animator7.setRepeatMode(ValueAnimator.RESTART);
        animators.add(animator7);
        // Squashes vertically from 0.1 to full height and back; the period is a quarter of
        // animDuration plus a random part of half of it, which needs animDuration of at least 2
        // ms.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(anim_01, "yScale", new float[]{0.1f, 1.f});
        animator3.setDuration(animDuration/4 + random.nextInt((int) animDuration/2));
        animator3.setInterpolator(new LinearInterpolator());
        animator3.setRepeatCount(ValueAnimator.INFINITE);
        animator3.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator3);
        anim_01.setAnimators(animators);
        animImages.add(anim_01);

    }

    private void setAnim(ObjectAnimator animator, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public void onTouch(float x, float y, long time) {

        if (isFirst) {
            for(int i =0;i<10;i++){
                addAnimImage(x, y, time - startTime);
            }
            lastAddTime = time;
            isFirst = false;
        }

        // Each later burst needs more than duration / 4 ms since the last one.
        if (Math.abs(time - lastAddTime) > duration / 4) {
            for(int i =0;i<10;i++){
                addAnimImage(x, y, time - startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 106557834;
    }
}
