/*
 * A touch-driven particle effect: each batch of touches spawns ten ball images that rise, sway
 * sideways and fade in. The ball bitmaps are static and shared. They are decoded when
 * addCreateObjectRecord reports true and recycled when delCreateObjectRecord does. onTouch decides
 * when to add a batch, and addAnimImage builds one image with its start time, position and
 * animators before appending it to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class NyBallsFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/ny_balls/01.webp",
            "frame/ny_balls/02.webp",
            "frame/ny_balls/03.webp",
            "frame/ny_balls/04.webp",
    };

    /**
     * Shared between instances, one slot per asset path. Slots are null after release.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    private long lastAddTime;
    private int flag;

    public NyBallsFramePart(Context context, long startTime) {
        super(context, startTime);

        // Decoding happens only when addCreateObjectRecord returns true for this class, so other
        // instances reuse the existing bitmaps.
        if(addCreateObjectRecord(NyBallsFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(long pushTime, int index) {
        if(bmps == null)return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int i = random.nextInt(bmps.length);
        Bitmap image = bmps[i];
        // If the chosen bitmap is missing or already recycled, the image is skipped rather than
        // added empty.
        if(image != null && !image.isRecycled()){
            bitmaps.add(bmps[i]);
        }else {
            return;
        }
        animImage.setImages(bitmaps);
        // Start times are staggered by up to duration/2 after the touch. Random.nextInt requires a
        // positive bound, so duration must be at least 2.
        long st = pushTime + random.nextInt((int) duration / 2);
        animImage.setStartTime(st);
        animImage.setEndTime(st + duration);
        int w = getIValueFromRelative(1080);

        int minSize = getIValueFromRelative(80);
        // The size is 80 to 109 relative units, converted by getIValueFromRelative.
        int realWidth = minSize + getIValueFromRelative(random.nextInt(30));

        // spread successive images over the four quarters of the width
        if (flag == 0) {
            animImage.setX(random.nextInt(w / 4) - realWidth / 2);
            flag = 1;
        } else if (flag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(w, 4, random, w / 2) - realWidth / 2);
            flag = 2;
        } else if (flag == 2) {
            animImage.setX(w / 4 + random.nextInt(w / 4) - realWidth / 2);
            flag = 3;
        } else if (flag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(w, 4, random, w * 3 / 4) - realWidth / 2);
            flag = 0;
        }

        ArrayList animators = FrameAnimHelpers.newAnimatorList(animImage, realWidth);
        int e;
        if (random.nextInt(2) == 0) {
            e = getIValueFromRelative(random.nextInt(30));
        } else {
            e = -getIValueFromRelative(random.nextInt(30));
        }

        ObjectAnimator oaX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX() + e);
        oaX.setDuration(duration);
        // CycleInterpolator(2) makes x swing out to ±e and back twice over the duration, so the
        // ball ends where it started horizontally.
        oaX.setInterpolator(new CycleInterpolator(2));

        animators.add(oaX);

        int len1 = getIValueFromRelative(600);
        int len2 = getIValueFromRelative(300);
        // y runs from 600 down to -300 relative units, so the ball moves upward past the top.
        ObjectAnimator oaY = ObjectAnimator.ofFloat(animImage, "y", len1, -len2);
        setAnim(oaY, duration);
        animators.add(oaY);

        ObjectAnimator oaAlpha = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 255, 255, 255, 255);
        FrameAnimHelpers.setFadeTiming(oaAlpha, duration, 0);
        FrameAnimHelpers.addFadeAnimator(animators, oaAlpha, animImage, 0, animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator objectAnimator, long duration) {
        FrameAnimHelpers.setAnimTiming(objectAnimator, duration, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(NyBallsFramePart.class)){
            // The null and recycle checks skip slots that failed to decode or were already freed.
            for (Bitmap bitmap : bmps) {
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }
    @Override
    public void onTouch(float pushX, float pushY, long pushTime) {
        if (isFirst){
            // On the first touch, lastAddTime becomes pushTime, so the check below sees a zero gap
            // and does not add a second batch.
            for (int i = 0; i < 10; i++) { // 初次按下，无底，构建十个粒子对象
                addAnimImage(pushTime - startTime,0);
            }
            isFirst = false;
            lastAddTime = pushTime;
        }
        // While touches continue, another ten are added only after more than half a duration since
        // the last batch.
        if (Math.abs(pushTime-lastAddTime) > duration/2){ // 持续点击状态
            for (int i = 0; i < 10; i++) {
                addAnimImage(pushTime - startTime,0); // 新添加一个周期组
            }
            lastAddTime = pushTime;
        }
    }

    @Override
    public int hashCode() {
        return 844326359;
    }
}
