/*
 * Spawns sugar-style touch particles: each batch adds large pieces drawn from seven bitmaps and
 * small pieces from four, each an AnimImage with its own start time, size, position and animators,
 * appended to animImages. The bitmaps live in static arrays shared by all instances; the
 * constructor decodes them only when addCreateObjectRecord returns true, and onRelease recycles
 * them only when delCreateObjectRecord returns true. onTouch paces the spawning and passes times
 * relative to startTime, and each spawned piece can push endTime later so the part lasts until its
 * last piece finishes.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class SugarAnimPart extends AbsTouchAnimPart {
    private static String[] paths1 = new String[7];
    private static String[] paths2 = new String[4];
    private static Bitmap[] bmps1 = new Bitmap[paths1.length];
    private static Bitmap[] bmps2 = new Bitmap[paths2.length];

    public SugarAnimPart(Context context, long startTime) {
        super(context, startTime);

        // Paths are rebuilt by every constructor: paths1 gets names 01 to 07 with one leading
        // zero, paths2 gets names 001 to 004 with two.
        for (int i = 0; i < paths1.length; i++) {
            paths1[i] = "touchanim/sugar/0" + (i + 1) + ".png";
        }

        for (int i = 0; i < paths2.length; i++) {
            paths2[i] = "touchanim/sugar/00" + (i + 1) + ".png";
        }

        // Decoding happens only when the record call returns true; otherwise this instance uses
        // whatever the static arrays already hold.
        if (addCreateObjectRecord(SugarAnimPart.class)) {
            for (int i = 0; i < paths1.length; i++) {
                bmps1[i] = DisplayUtil.decodeAsset(context.getResources(), paths1[i]);
            }
            for (int i = 0; i < paths2.length; i++) {
                bmps2[i] = DisplayUtil.decodeAsset(context.getResources(), paths2[i]);
            }
        }

    }

    /**
     * Builds one large piece from a random bmps1 bitmap, with a random start delay, a width of 130
     * to 169 relative units and a randomly offset spot near the touch, plus animators that hold
     * the width, turn it half a turn, fade it, shrink it and move it outwards.
     */
    private void addAnimImage(final float centerX, final float centerY, long curTime) {
        if (bmps1 == null) {
            return;

        }

        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();

        int index = random.nextInt(bmps1.length);

        bmps.add(bmps1[index]);
        image.setImages(bmps);

        long tDuration = 0;

        // (int) duration / 4 must be at least 1 for nextInt, so duration needs to be 4 or more.
        // Example with duration 1000 and curTime 0: stTime 100 and an extra 300 give tDuration
        // 1400 and aniTime 1900, and endTime is raised to startTime + 1900 if it was smaller.
        long stTime = curTime + random.nextInt((int) duration / 4);
        tDuration = duration + stTime + random.nextInt((int) duration);
        long aniTime = tDuration + duration / 2;
        if (endTime < startTime + aniTime) {
            endTime = startTime + aniTime;
        }

        // aniTime is replaced by what setTimeWindow returns, and that value times every animator
        // below except the scale pair.
        aniTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aniTime, stTime, image, stTime, aniTime);

        image.setAlpha(255);

        float scaleSize = 0;
        // getIValueFromRelative(40) must be positive for nextInt; the width is 130 relative units
        // plus up to 39 more.
        scaleSize = getIValueFromRelative(130) + random.nextInt(getIValueFromRelative(40));
        // Height of the drawn piece from its width and getWhScale, used to centre the Y position
        // on the touch.
        int taskImgWidth = Math.round(scaleSize / image.getWhScale());

        // Each axis gets a random offset of 0 to 54 pixels, with its sign chosen by a coin flip.
        image.setX((centerX - (int) scaleSize / 2) + (random.nextInt(2) == 0 ? -random.nextInt(55) : random.nextInt(55)));
        image.setY((centerY - taskImgWidth / 2) + (random.nextInt(2) == 0 ? -random.nextInt(55) : random.nextInt(55)));

        image.setShowWidth(scaleSize);

        /** 属性动画  **/

        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();

        //设置初始孔径大小
        ObjectAnimator anim27 = ObjectAnimator.ofFloat(image, "showWidth", scaleSize, scaleSize);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim27);
        setAnim(anim27, aniTime);
        valueAnimators.add(anim27);

        //旋转
        ObjectAnimator rotate;
        if (random.nextBoolean()) {
            rotate = ObjectAnimator.ofFloat(image, "rotate", 0f, 180f);
            setAnim(rotate, aniTime);
        } else {
            rotate = ObjectAnimator.ofFloat(image, "rotate", 0f, -180);
            setAnim(rotate, aniTime);
        }
        valueAnimators.add(rotate);

        //透明度
        ObjectAnimator anim2 = ObjectAnimator.ofInt(image, "alpha", 255, 60);
        setAnim(anim2, aniTime);
        valueAnimators.add(anim2);

        //缩小
        ObjectAnimator anim21 = ObjectAnimator.ofFloat(image, "xScale", 1f, .5f);
        // The scale pair runs over duration rather than aniTime.
        setAnim(anim21, duration);
        valueAnimators.add(anim21);

        ObjectAnimator anim23 = ObjectAnimator.ofFloat(image, "yScale", 1f, .5f);
        setAnim(anim23, duration);
        valueAnimators.add(anim23);

        //分散
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "x", image.getX(),
                centerX - (int) scaleSize / 2 + (random.nextInt(2) == 0 ? random.nextInt(getIValueFromRelative(60)) : -random.nextInt(getIValueFromRelative(60))));
        // The X target is the touch centre minus half the width, plus or minus up to
        // getIValueFromRelative(60), so the end point is chosen apart from the start offset.
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim4);
        setAnim(anim4, aniTime);
        valueAnimators.add(anim4);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(image, "y", image.getY(),
                centerY - (int) scaleSize / 2 + (random.nextInt(2) == 0 ? random.nextInt(getIValueFromRelative(60)) : -random.nextInt(getIValueFromRelative(60))));
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim5);
        setAnim(anim5, aniTime);
        valueAnimators.add(anim5);

        image.setAnimators(valueAnimators);

        animImages.add(image);
    }

    /**
     * Builds one small sparkle from a random bmps2 bitmap, 10 to 19 relative units wide, placed at
     * one of four diagonal offsets around the touch, holding its width while its brightness
     * pulses.
     */
    private void addAnimImage1(final float centerX, final float centerY, long curTime) {
        if (bmps2 == null) {
            return;

        }

        float scaleSize = 0;

        AnimImage image = new AnimImage(context);

        ArrayList<Bitmap> bmps = new ArrayList<>();

        int index = random.nextInt(bmps2.length);

        bmps.add(bmps2[index]);
        image.setImages(bmps);

        long tDuration = 0;

        // The start delay is under duration / 30, so duration must be at least 30 for nextInt to
        // accept the bound.
        long stTime = curTime + random.nextInt((int) (duration / 30));

        // Subtracting (r - 200) with r from 0 to 99 adds 101 to 200: duration 1000, stTime 20 and
        // r 50 give 1000 + 20 + 150 = 1170.
        tDuration = duration + stTime - (random.nextInt(100) - 200);
        long aniTime = tDuration;
        if (endTime < startTime + aniTime) {
            endTime = startTime + aniTime;
        }

        aniTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aniTime, stTime, image, stTime, aniTime);

        image.setAlpha(255);

        scaleSize = getIValueFromRelative(10) + random.nextInt(getIValueFromRelative(10));
        int taskImgWidth = Math.round(scaleSize / image.getWhScale());

        // The two coin flips pick one of four corners, 95 pixels away on each axis.
        image.setX(centerX - (int) scaleSize / 2 + (random.nextInt(2) == 0 ? -95 : 95));
        image.setY(centerY - taskImgWidth / 2 + (random.nextInt(2) != 0 ? 95 : -95));

        image.setShowWidth(scaleSize);

        /** 属性动画 **/

        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();

        ObjectAnimator anim27 = ObjectAnimator.ofFloat(image, "showWidth", scaleSize);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim27);
        setAnim(anim27, aniTime);
        valueAnimators.add(anim27);

        // Brightness swings between 80 and 50 four times; its duration is set directly rather than
        // through setAnim.
        ObjectAnimator anim = ObjectAnimator.ofInt(image, "brightness", 80, 50, 80, 50, 80, 50, 80, 50, 80);
        anim.setDuration(aniTime);
        valueAnimators.add(anim);

        image.setAnimators(valueAnimators);

        animImages.add(image);
    }

    private void setAnim(ObjectAnimator anim, long aniTime) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, aniTime, 0);
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled and their slots set to null only when delCreateObjectRecord returns
        // true, so no recycled bitmap is left in the arrays.
        if (delCreateObjectRecord(SugarAnimPart.class)) {

            for (Bitmap bmp : bmps1) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps1.length; i++) {
                bmps1[i] = null;
            }

            for (Bitmap bmp : bmps2) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps2.length; i++) {
                bmps2[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long curTime) {
        // The first touch spawns two large and two small pieces at once and starts the pacing
        // clock.
        if (isFirst) {

            for (int i = 0; i < 2; i++) {
                addAnimImage(centerX, centerY, curTime - startTime);
                addAnimImage1(centerX, centerY, curTime - startTime);
            }

            isFirst = false;
            lastAddTime = curTime;
        }

        // Later batches come once more than duration / 10 has passed since the last one; abs makes
        // a backward jump in curTime of that size count too. With duration 1000, a batch needs a
        // gap of 101 or more.
        if (Math.abs(curTime - lastAddTime) > duration / 10) {

            for (int i = 0; i < 2; i++) {
                addAnimImage(centerX, centerY, curTime - startTime);
                addAnimImage1(centerX, centerY, curTime - startTime);
            }

            lastAddTime = curTime;
        }
    }

    // Fixed hash code for this part type.
    @Override
    public int hashCode() {
        return 728331482;
    }
}
