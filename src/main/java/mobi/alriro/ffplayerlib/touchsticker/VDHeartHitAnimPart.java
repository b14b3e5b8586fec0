/*
 * Emits pairs of small hearts that grow, rise and drift apart from a touch point. Each spawn calls
 * addAnimImage twice, and kind 0 or 1 picks both the bitmap and the direction: kind 0 starts left
 * of the touch and drifts left, kind 1 starts right and drifts right. onTouch spawns a pair on the
 * first touch and again whenever more than 300 ms have passed. Each image extends endTime to cover
 * its delayed animation. The two static bitmaps are loaded and recycled under
 * addCreateObjectRecord and delCreateObjectRecord, so all instances share them.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;

public class VDHeartHitAnimPart extends AbsTouchAnimPart {

    public VDHeartHitAnimPart(Context context, long startTime) {
        super(context, startTime);
        // Loads the shared bitmaps only when the create record permits it.
        if (addCreateObjectRecord(VDHeartHitAnimPart.class)) {
            for (int i = 0; i < pathHeart.length; i++) {
                bmpHeart[i] = getImageFromAssets(pathHeart[i]);
            }
        }
    }

    private static String[] pathHeart = new String[]{
            "touchanim/vd_heart_hit/02.webp",
            "touchanim/vd_heart_hit/01.webp"};
    private int index = 0;
    private static Bitmap[] bmpHeart = new Bitmap[pathHeart.length];

    //向上飞
    private void addAnimImage(float showCenterX, float showCenterY, long relativeDelayTime, int kind) {
        if (bmpHeart == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        // kind is used directly as the bitmap index, so it must be 0 or 1.
        bmps.add(bmpHeart[kind]);
        animImage.setImages(bmps);
        long tmpDuration = duration + relativeDelayTime;
        // Widens endTime so the part lasts until this image's delayed animation ends.
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);

        // Width is a random 20 to 139 units, converted by getIValueFromRelative, and does not
        // depend on the bitmap's own size.
        int width = getIValueFromRelative(random.nextInt(120)+20);
        int height = Math.round(width / animImage.getWhScale());
        animImage.setShowWidth(width);
        int disKind = 20;
        // The starting offset is 20 units right for kind 1 and 20 units left for kind 0, which
        // separates the pair.
        int leftOrRight = getIValueFromRelative(disKind);
        if(kind==0){
            leftOrRight = -getIValueFromRelative(disKind);
        }
        animImage.setX(showCenterX - width / 2 + leftOrRight);
        animImage.setY(showCenterY - height / 2);

        //    动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        //    透明度变化
        animImage.setAlpha(255);
        // There are four equal keyframe segments, but the accelerating interpolator squares the
        // time fraction. The fade-in therefore takes the first half of the duration and the
        // fade-out only about the last 13 percent.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",
                new int[]{0, 255, 255, 255, 0});
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.setDuration(duration);
        animators.add(alphaAnim);

        // Rise is 180 to 209 units.
        float flyDistance = getIValueFromRelative(random.nextInt(30)) + getIValueFromRelative(180);
        float x_move=0;
        // Horizontal drift follows the side: kind 0 moves left by 20 to 59 units, kind 1 moves
        // right by 20 to 79.
        if(kind==0){
            x_move=-getIValueFromRelative(random.nextInt(40)+20);
        }else{
            x_move=getIValueFromRelative(random.nextInt(60)+20);
        }
        ObjectAnimator moveXAnim = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX()+x_move);
        androidx.fragment.app.AnimatorHelpers.setLinear(moveXAnim);
        moveXAnim.setDuration(duration);
        animators.add(moveXAnim);
        ObjectAnimator flyAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() - flyDistance);
        androidx.fragment.app.AnimatorHelpers.setLinear(flyAnim);
        flyAnim.setDuration(duration);
        animators.add(flyAnim);
        // Both axes grow from a tenth of the size to full size, so each heart pops out of the
        // touch point.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(animImage, "xScale", 0.1f, 1f);
        androidx.fragment.app.AnimatorHelpers.setLinear(xScaleAnim);
        xScaleAnim.setDuration(duration);
        animators.add(xScaleAnim);
        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(animImage, "yScale", 0.1f, 1f);
        androidx.fragment.app.AnimatorHelpers.setLinear(yScaleAnim);
        yScaleAnim.setDuration(duration);
        animators.add(yScaleAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Recycles and clears the shared bitmaps only when delCreateObjectRecord returns true.
     */
    @Override
    public void onRelease() {
        if (!delCreateObjectRecord(VDHeartHitAnimPart.class)) {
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
     * The first spawn and each later one both add a matched left/right pair. Setting lastAddTime
     * on the first touch keeps the 300 ms check from adding a second pair at the same moment.
     */
    @Override
    public void onTouch(float x, float y, long showTime) {
        if (isFirst) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(x, y, showTime - startTime, i);
            }
            isFirst = false;
            lastAddTime = showTime;
        }
        long timeLine = 300;
        if (Math.abs(showTime - lastAddTime) > timeLine) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(x, y, showTime - startTime, i);
            }
            lastAddTime = showTime;
        }
    }

    /**
     * A fixed value shared by all instances.
     */
    @Override
    public int hashCode() {
        return -1199963905;
    }
}
