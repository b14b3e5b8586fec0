/*
 * A touch-driven animation: while touches arrive, it adds rising animated images at throttled
 * intervals, and each image cycles through four asset bitmaps. The bitmaps are static and shared
 * by every instance. The constructor decodes them only when addCreateObjectRecord returns true,
 * and onRelease recycles and clears them only when delCreateObjectRecord returns true. onTouch
 * decides when to add an image, and addAnimImage builds its position and animators and appends it
 * to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class GhostFramePart extends AbsTouchAnimPart {
    /**
     * The index order here is the order in which each image's bmpIndex cycles through the bitmaps.
     */
    private static String paths[] = {"frame/ghost/01.png", "frame/ghost/02.png","frame/ghost/03.png","frame/ghost/04.png"};
    private static Bitmap bmps[] = new Bitmap[paths.length];
    private boolean isFirst = true;
    private long lastAddTime;
    /**
     * Advances 0, 1, 2, 3 and back to 0 with each added image, choosing which horizontal region
     * the next image starts in.
     */
    private int flag=0;

    public GhostFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(GhostFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(GhostFramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch adds an image right away and starts the throttle clock.
        if (isFirst) {
            addAnimImage(0, 0, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // After that, a new image is added only when more than duration/20 has passed since the
        // last one; with a duration of 4000 that is more than 200. Math.abs means jumping back in
        // time also counts.
        if (Math.abs(time - lastAddTime) > duration / 20) {
            addAnimImage(0, 0, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return 98331279;
    }

    private void addAnimImage(float x, float y, long startTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> animBitmaps = new ArrayList<>();
        for (int i = 0; i < bmps.length; i++) {
            animBitmaps.add(bmps[i]);
        }
        animImage.setImages(animBitmaps);
        /**
         * 设置参数
         */
//        图片出现开始时间
        long curStartTime = startTime + random.nextInt(200);
        long curEndTime = curStartTime + duration;
        long animDuration = FrameAnimHelpers.setTimeWindow(curEndTime, curStartTime, animImage, curStartTime, curEndTime);
//        画布宽
        int cW = (int) canvasWidth;
        int w = getIValueFromRelative(150);
        int addRandomW = getIValueFromRelative(20);
//        图片宽度
        int imageW = w + random.nextInt(addRandomW);
        // Cases 0 and 2 pick a random x in the first or second quarter of the canvas, and cases 1
        // and 3 spread around cW/2 and 3cW/4. Each case subtracts half the image width so the
        // image is centred on the chosen point.
        if (flag==0){
            animImage.setX(random.nextInt(cW/4)-imageW/2);
            flag=1;
        }else if (flag==1){
            animImage.setX(FrameAnimHelpers.randomSpread(cW, 4, random, cW/2)-imageW/2);
            flag=2;
        }else if (flag==2){
            animImage.setX(random.nextInt(cW/4)+cW/4-imageW/2);
            flag=3;
        }else if (flag==3){
            animImage.setX(FrameAnimHelpers.randomSpread(cW, 4, random, cW*3/4)-imageW/2);
            flag=0;
        }

        ArrayList anims = FrameAnimHelpers.newAnimatorList(animImage, imageW);
        //创建动画
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(animImage, "showWidth",
                imageW, imageW - getIValueFromRelative(20));
        // The width shrinks by 20 relative units over the image's animation window.
        setAnim(scaleAnimator, animDuration);
        anims.add(scaleAnimator);
        //Y坐标
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(animImage, "y",
                canvasHeight, -getIValueFromRelative(300));
        // y runs from the canvas height to minus 300 relative units, so the image moves up across
        // the canvas and leaves above the top.
        setAnim(yAnimator, animDuration);
        anims.add(yAnimator);

        //全局图片替换序号的动画
        ObjectAnimator bmpIndexAnimator = ObjectAnimator.ofInt(animImage, "bmpIndex",
                0, bmps.length);
        // bmpIndex runs from 0 to bmps.length on a loop of 400 that repeats without end and
        // restarts each time, cycling the four bitmaps.
        FrameAnimHelpers.setLoopTiming(bmpIndexAnimator, 400, ValueAnimator.INFINITE, ValueAnimator.RESTART);
        FrameAnimHelpers.addFadeAnimator(anims, bmpIndexAnimator, animImage, 255, anims);
        // Once it is added here, the parent's animImages list holds the image.
        animImages.add(animImage);
    }

    /**
     * 设置各种动画
     *
     * @param anim
     * @param duration
     */

    private void setAnim(ObjectAnimator anim, long duration) {
        // The width and y animators both go through here with the duration from setTimeWindow, so
        // they stay in step.
        FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }
}
