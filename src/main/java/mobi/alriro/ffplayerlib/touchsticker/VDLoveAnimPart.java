/*
 * Draws heart images at a touch on two timers. One timer rotates through four fixed-size images;
 * the other scatters a fifth image of random size. The constructor builds the five asset paths
 * and, when addCreateObjectRecord allows, loads them into static bitmaps shared by all instances.
 * onTouch keeps the timers independent: lastAddTime drives addAnimImage and lastAddTime2 drives
 * addAnimImage1. Each added image extends endTime to cover its delayed fade. onRelease recycles
 * the shared bitmaps only when delCreateObjectRecord allows.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class VDLoveAnimPart extends AbsTouchAnimPart {

    public VDLoveAnimPart(Context context, long startTime) {
        super(context, startTime);
        // Fills the static path table with touchanim/vd_love/01.webp through 05.webp. The i + 1
        // makes names start at 01, and with five entries no number needs a second digit.
        for (int i = 0; i < paths.length; i++) {
            String path = "touchanim/vd_love/0"+(i+1)+".webp";
            paths[i] = path;
        }
        if (addCreateObjectRecord(VDLoveAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }
    /**
     * Populated by the constructor, not when the class loads, so every entry is null until the
     * first instance exists.
     */
    private static String[] paths = new String[5];
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Per-instance position in the 0 to 3 rotation; each instance starts from the first image.
     */
    int index=0;
    //按顺序轮换前四张图片
    private void addAnimImage(float showCenterX, float showCenterY, long relativeDelayTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmp = new ArrayList<>();
        // Cycles through bitmaps 0, 1, 2, 3 and back to 0; bitmap 4 is left for addAnimImage1.
        if(index==0){
            bmp.add(bmps[0]);
            index=1;
        }else if(index ==1){
            bmp.add(bmps[1]);
            index = 2;
        }else if(index==2){
            bmp.add(bmps[2]);
            index = 3;
        }else if(index==3){
            bmp.add(bmps[3]);
            index = 0;
        }
        animImage.setImages(bmp);
        long tmpDuration = duration + relativeDelayTime;
        // Widens endTime to cover this image's delayed end.
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);
        animImage.setAlpha(255);
        // Fixed width of 85 units, unlike the randomly sized fifth image.
        int width = getIValueFromRelative(82+3);
        int height = Math.round(width / animImage.getWhScale());
        // Position comes from the two TouchAnimHelper calls, which receive half the width and the
        // height. The list returned by placeImageYAndWidth is the one the fade animator joins.
        int X = width / 2;
        //位置
        ArrayList<ValueAnimator> animators1 = TouchAnimHelper.placeImageYAndWidth(showCenterY,
                TouchAnimHelper.setImageXAndRatio(showCenterX, X, animImage, height, 2), animImage, width);
      //透明度动画
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",
                new int[]{0, 255, 255, 255, 255, 255, 255, 255,255,255,255, 255, 0});
        // Thirteen keyframes make twelve linear segments, so the fade-in and the fade-out each
        // take a twelfth of the duration.
        androidx.fragment.app.AnimatorHelpers.setLinear(alphaAnim);
        alphaAnim.setDuration(duration);
        animators1.add(alphaAnim);

        animImage.setAnimators(animators1);
        animImages.add(animImage);
    }
        ///添加特效2
    private void addAnimImage1(float showCenterX, float showCenterY, long relativeDelayTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmp = new ArrayList<>();
        // Always uses the fifth bitmap.
        bmp.add(bmps[4]);
        animImage.setImages(bmp);
        long tmpDuration = duration + relativeDelayTime;
        if (endTime < startTime + tmpDuration) {
            endTime = startTime + tmpDuration;
        }
        animImage.setStartTime(relativeDelayTime);
        animImage.setEndTime(tmpDuration);
        animImage.setAlpha(255);
        // Width is 55 to 83 units, and both offsets span -50 to +49 units around the touch center.
        int width = getIValueFromRelative(random.nextInt(29)) + getIValueFromRelative(55);
        int height = Math.round(width / animImage.getWhScale());
        float translateX = getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50);
        float translateY = getIValueFromRelative(random.nextInt(100))-getIValueFromRelative(50);
        animImage.setX(showCenterX - width / 2 + translateX);
        animImage.setY(showCenterY - height / 2 + translateY);
        animImage.setShowWidth(width);
        //动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        //透明度动画
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",new int[]{0, 255, 255, 255, 255, 255, 255, 255,255,255,255, 255, 0});
        androidx.fragment.app.AnimatorHelpers.setLinear(alphaAnim);
        alphaAnim.setDuration(duration);
        animators.add(alphaAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }
    /**
     * Recycles only when delCreateObjectRecord returns true, then nulls each slot.
     */
    @Override
    public void onRelease() {
        if (!delCreateObjectRecord(VDLoveAnimPart.class)) {
            //不能释放
            return;
        }
        //  手动释放bmp内存
        for (Bitmap pic : bmps) {
            if (pic != null && !pic.isRecycled()) pic.recycle();
        }
        for (int index = 0; index < bmps.length; index++) {
            bmps[index] = null;
        }
    }

    @Override
    public void onTouch(float x, float y, long showTime) {
        // Only the rotating image spawns on the first touch. lastAddTime2 is set here too, so the
        // fifth image waits until more than duration/6 has passed, for example over 200 ms with a
        // 1200 ms duration.
        if (isFirst) {
            addAnimImage(x, y, showTime - startTime);
            isFirst = false;
            lastAddTime = showTime;
            lastAddTime2 = showTime;
        }
        if(Math.abs(showTime - lastAddTime2) > duration/6){
            addAnimImage1(x, y, showTime - startTime);
            lastAddTime2 = showTime;
        }
        // Rotating images use the shorter gap of duration/10, over 120 ms for a 1200 ms duration,
        // so they appear more often than the fifth image.
        long timeLine = duration/10;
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
        return 8162564;
    }
}
