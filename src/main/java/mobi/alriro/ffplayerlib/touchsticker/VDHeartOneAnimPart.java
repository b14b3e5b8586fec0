/*
 * Sends single hearts a long way upward from the touch point while fading them in and out. The
 * constructor loads the one static bitmap when addCreateObjectRecord allows. onTouch spawns a
 * heart on the first touch and then whenever more than a ninth of duration separates touches.
 * addAnimImage sets each image's delay, size and position, extends endTime, and attaches a rise
 * animator and a fade animator. onRelease recycles the shared bitmap only when
 * delCreateObjectRecord allows.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class VDHeartOneAnimPart extends AbsTouchAnimPart {

    public VDHeartOneAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(VDHeartOneAnimPart.class)) {
            for (int i = 0; i < pathHeart.length; i++) {
                bmpHeart[i] = getImageFromAssets(pathHeart[i]);
            }
        }
    }

    private static String[] pathHeart = new String[]{
            "touchanim/vd_heart_one/1.webp"};
    private static Bitmap[] bmpHeart = new Bitmap[pathHeart.length];

    //向上飞
    private void addAnimImage(float showCenterX, float showCenterY, long relativeDelayTime) {
        if (bmpHeart == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        // With a single path, random.nextInt(1) is always 0.
        int kind = random.nextInt(bmpHeart.length);
        bmps.add(bmpHeart[kind]);
        animImage.setImages(bmps);
        long tmpDuration = duration + relativeDelayTime;
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);
        // Starts invisible; the alpha animator raises it.
        animImage.setAlpha(0);
        // Width is 39 to 227 units, converted by getIValueFromRelative.
        int width = getIValueFromRelative(random.nextInt(189)) + getIValueFromRelative(39);
        int height = Math.round(width / animImage.getWhScale());
        animImage.setShowWidth(width);
        // Each offset is 0 to 99 units, so hearts spread only to the right of and below the touch
        // center.
        float translateX = getIValueFromRelative(random.nextInt(100));
        float translateY = getIValueFromRelative(random.nextInt(100));
        animImage.setX(showCenterX - width / 2 + translateX);
        animImage.setY(showCenterY - height / 2 + translateY);
        //    动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Every heart rises the same 640 units over the full duration.
        ObjectAnimator flyAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() - getIValueFromRelative(640));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(flyAnim, duration, animators, flyAnim);
        // Eight linear segments: the heart fades in over the first eighth and out over the last.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",
                new int[]{0, 255, 255, 255, 255, 255, 255, 255, 0});
        androidx.fragment.app.AnimatorHelpers.setLinear(alphaAnim);
        alphaAnim.setDuration(duration);
        animators.add(alphaAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Skips recycling unless delCreateObjectRecord returns true.
     */
    @Override
    public void onRelease() {
        if (!delCreateObjectRecord(VDHeartOneAnimPart.class)) {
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

    @Override
    public void onTouch(float x, float y, long showTime) {
        if (isFirst) {
            addAnimImage(x, y, showTime - startTime);
            isFirst = false;
            lastAddTime = showTime;
        }
        // The spawn gap scales with duration: with a 900 ms duration, a heart spawns when touches
        // are more than 100 ms apart. Setting lastAddTime above keeps the first touch to a single
        // heart.
        long timeLine = duration / 9;
        if (Math.abs(showTime - lastAddTime) > timeLine) {
            addAnimImage(x, y, showTime - startTime);
            lastAddTime = showTime;
        }
    }

    /**
     * Fixed hash shared by all instances.
     */
    @Override
    public int hashCode() {
        return -534275886;
    }
}
