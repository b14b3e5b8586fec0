/*
 * Releases bursts of small, tilted, translucent hearts that float upward from a touch with
 * staggered start times. onTouch adds five images on the first touch and four whenever more than
 * 200 ms separate later touches, passing each image its position in the burst as index.
 * addAnimImage turns that index into a delay, so the images in one burst appear one after another,
 * and widens endTime to the latest end. The two static bitmaps are shared across instances and are
 * loaded and recycled under the create records.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class VDHeartThreeAnimPart extends AbsTouchAnimPart {

    public VDHeartThreeAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(VDHeartThreeAnimPart.class)) {
            for (int i = 0; i < pathHeart.length; i++) {
                bmpHeart[i] = getImageFromAssets(pathHeart[i]);
            }
        }
    }

    private static String[] pathHeart = new String[]{
            "touchanim/vd_heart_three/01.webp",
            "touchanim/vd_heart_three/02.webp"};
    private static Bitmap[] bmpHeart = new Bitmap[pathHeart.length];

    //向上飞
    private void addAnimImage(float showCenterX, float showCenterY, long relativeDelayTime, int index) {
        if (bmpHeart == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        int kind = random.nextInt(bmpHeart.length);
        bmps.add(bmpHeart[kind]);
        animImage.setImages(bmps);
        // Index 0 starts 0 to 399 ms after the touch. Index i above 0 starts 400*i plus 0 to 499
        // ms after it, so index 2 starts 800 to 1299 ms later.
        long delayTime = random.nextInt(400) + relativeDelayTime;
        if (index > 0) {
            delayTime = random.nextInt(500) + (relativeDelayTime + 400 * index);
        }
        // Overwrites the parameter so that endTime and the image's start and end times all use the
        // staggered delay.
        relativeDelayTime = delayTime;
        long tmpDuration = duration + relativeDelayTime;
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);
        // Width is 50 to 99 units, converted by getIValueFromRelative.
        int width = getIValueFromRelative(random.nextInt(50)) + getIValueFromRelative(50);
        int height = Math.round(width / animImage.getWhScale());
        // Horizontal jitter spans about -50 to +49 units. The rise distance is the image height
        // plus up to 50 units, so each heart climbs at least its own height.
        int translateX = random.nextInt(getIValueFromRelative(100)) - getIValueFromRelative(50);
        int translateY = random.nextInt(getIValueFromRelative(50)) + height;
        animImage.setShowWidth(width);
        int rotate = 0;
        // Tilt is 0 to 19 degrees, in either direction.
        int rotateNum = random.nextInt(2);
        if (rotateNum == 0) {
            rotate = random.nextInt(20);
        } else {
            rotate = -random.nextInt(20);
        }
        animImage.setRotate(rotate);
        animImage.setX(showCenterX - width / 2 + translateX);
        // Also lifts the starting point up to 20 units above the touch.
        animImage.setY(showCenterY - height / 2 - random.nextInt(getIValueFromRelative(20)));
        //    动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Peak alpha is a random 180 to 254. It is held through the middle keyframes with a
        // decelerating curve, so the hearts stay partly translucent.
        int mState = random.nextInt(75) + 180;
        int[] states = {0, mState, mState, mState, 0};
        animImage.setAlpha(mState);
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", states);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(alphaAnim);
        alphaAnim.setDuration(duration);
        animators.add(alphaAnim);
        ObjectAnimator flyAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() - translateY);
        androidx.fragment.app.AnimatorHelpers.setLinear(flyAnim);
        flyAnim.setDuration(duration);
        animators.add(flyAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Clears the shared bitmaps only when delCreateObjectRecord returns true.
     */
    @Override
    public void onRelease() {
        if (!delCreateObjectRecord(VDHeartThreeAnimPart.class)) {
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
     * On the first touch, indices 0 to 4 are staggered so index 4 starts 1600 to 2099 ms later;
     * later bursts use indices 0 to 3. Setting lastAddTime here prevents an extra burst at the
     * first touch.
     */
    @Override
    public void onTouch(float x, float y, long showTime) {
        if (isFirst) {
            for (int i = 0; i < 5; i++) {
                addAnimImage(x, y, showTime - startTime, i);
            }
            isFirst = false;
            lastAddTime = showTime;
        }
        long timeLine = 200;
        if (Math.abs(showTime - lastAddTime) > timeLine) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(x, y, showTime - startTime, i);
            }
            lastAddTime = showTime;
        }
    }

    /**
     * Fixed hash shared by all instances.
     */
    @Override
    public int hashCode() {
        return -947073526;
    }
}
