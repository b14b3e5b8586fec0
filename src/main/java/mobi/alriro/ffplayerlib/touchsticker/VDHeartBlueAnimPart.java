/*
 * Spawns rising, fading blue heart images at touch points. The constructor loads four static
 * bitmaps only when addCreateObjectRecord returns true. onTouch adds one image on the first touch,
 * then again whenever more than 300 ms separate touches. addAnimImage gives each image its fade,
 * rise and grow animators and widens endTime to cover it. onRelease recycles and clears the shared
 * bitmaps only when delCreateObjectRecord returns true, so every instance uses one bitmap set.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;

public class VDHeartBlueAnimPart extends AbsTouchAnimPart {

    public VDHeartBlueAnimPart(Context context, long startTime) {
        super(context, startTime);
        // The bitmaps are static, so they load only when the create record allows it; other
        // instances reuse the same array.
        if (addCreateObjectRecord(VDHeartBlueAnimPart.class)) {
            for (int i = 0; i < pathHeart.length; i++) {
                bmpHeart[i] = getImageFromAssets(pathHeart[i]);
            }
        }
    }

    private static String[] pathHeart = new String[]{
            "touchanim/vd_heart_blue/01.webp",
            "touchanim/vd_heart_blue/02.webp",
            "touchanim/vd_heart_blue/03.webp",
            "touchanim/vd_heart_blue/04.webp"};

    /**
     * Shared by every instance; its entries become null after a permitted onRelease.
     */
    private static Bitmap[] bmpHeart = new Bitmap[pathHeart.length];

    //向上飞
    private void addAnimImage(float showCenterX, float showCenterY, long relativeDelayTime) {
        if (bmpHeart == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        // Picks one of the four heart bitmaps at random for each spawned image.
        int kind = random.nextInt(bmpHeart.length);
        bmps.add(bmpHeart[kind]);
        animImage.setImages(bmps);
        long tmpDuration = duration + relativeDelayTime;
        // endTime only grows: an image delayed 500 ms with a duration of 1000 pushes it to at
        // least startTime + 1500.
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);

        animImage.setAlpha(255);
        int width;
        // Bitmap 3 keeps its own width. The others are enlarged 1.2 times plus a random 0 to 19
        // extra units, and all sizes pass through getIValueFromRelative.
        if (kind == 3) {
            float baseWidth = bmpHeart[kind].getWidth() * 1.0f;
            width = getIValueFromRelative(baseWidth);
        } else {
            float baseWidth = bmpHeart[kind].getWidth() * 1.2f;
            width = getIValueFromRelative(baseWidth) + getIValueFromRelative(random.nextInt(20));
        }
        int height = Math.round(width / animImage.getWhScale());
        animImage.setShowWidth(width);
        // Centers the image on the touch, then jitters it sideways by -100 to 99 units and lifts
        // it by 0 to 99 units.
        animImage.setX(showCenterX - width / 2 + getIValueFromRelative(random.nextInt(200) - 100));
        animImage.setY(showCenterY - height / 2 - getIValueFromRelative(random.nextInt(100)));

        //    动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Tilt is a random -30 to 29 degrees.
        animImage.setRotate(random.nextInt(60) - 30);

        // Nine keyframes make eight equal linear segments: the image fades in over the first
        // eighth, holds full alpha, and fades out over the last eighth.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",
                new int[]{0, 255, 255, 255, 255, 255, 255, 255, 0});
        androidx.fragment.app.AnimatorHelpers.setLinear(alphaAnim);
        alphaAnim.setDuration(duration);
        animators.add(alphaAnim);
        // Rise distance is 200 to 349 units; the accelerating interpolator makes the heart speed
        // up as it flies.
        float flyDistance = getIValueFromRelative(random.nextInt(150) + 200);
        float endBy = animImage.getY() - flyDistance;
        ObjectAnimator flyAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), endBy);
        flyAnim.setInterpolator(new AccelerateInterpolator());
        flyAnim.setDuration(duration);
        animators.add(flyAnim);
        // Both axes scale from 1 to 1.3 together, which keeps the aspect ratio.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 1.3f);
        androidx.fragment.app.AnimatorHelpers.setLinear(xScaleAnim);
        xScaleAnim.setDuration(duration);
        animators.add(xScaleAnim);
        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 1.3f);
        androidx.fragment.app.AnimatorHelpers.setLinear(yScaleAnim);
        yScaleAnim.setDuration(duration);
        animators.add(yScaleAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Recycles the shared bitmaps only when delCreateObjectRecord returns true. It then nulls each
     * slot, so a repeated release skips them through the null check.
     */
    @Override
    public void onRelease() {
        if (!delCreateObjectRecord(VDHeartBlueAnimPart.class)) {
            //不能释放
            return;
        }
        //  手动释放bmp内存
        for (Bitmap pic : bmpHeart) {
            if (pic != null && !pic.isRecycled()) pic.recycle();
        }
        for (int index = 0; index < bmpHeart.length; index++) {
            bmpHeart[index] = null;
        }
    }


    /**
     * The first touch spawns at once and sets lastAddTime, so the gap check below cannot add a
     * second image for the same touch. Math.abs makes a jump backward in showTime count as a gap
     * too.
     */
    @Override
    public void onTouch(float x, float y, long showTime) {
        if (isFirst) {
            addAnimImage(x, y, showTime - startTime);
            isFirst = false;
            lastAddTime = showTime;
        }
        long timeLine = 300;
        if (Math.abs(showTime - lastAddTime) > timeLine) {
            addAnimImage(x, y, showTime - startTime);
            lastAddTime = showTime;
        }
    }

    /**
     * Every instance reports the same fixed hash code.
     */
    @Override
    public int hashCode() {
        return 1977284214;
    }
}
