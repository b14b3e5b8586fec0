/*
 * Builds a touch-driven frame effect in which gold images fall from above the canvas, spinning and
 * shrinking as they go. Four asset bitmaps sit in static arrays shared by every instance. They are
 * loaded when addCreateObjectRecord returns true and recycled when delCreateObjectRecord returns
 * true. onTouch emits one image on the first touch and batches of ten once enough time has passed.
 * addAnimImage configures each AnimImage's position and animators and appends it to the inherited
 * animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class GoldFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/gold/gold_01.webp","frame/gold/gold_02.webp","frame/gold/gold_03.webp","frame/gold/gold_04.webp"};
    /**
     * Index-aligned with paths; the random index chosen in addAnimImage picks both the bitmap and
     * its size branch.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    private long lastAddTime;
    /**
     * Cycles through 0 to 3 so that successive images land in different horizontal zones.
     */
    private int flag = 0;
    public GoldFramePart(Context context, long startTime) {
        super(context, startTime);
        // When the record call returns false, this instance reuses the bitmaps already in bmps.
        if(addCreateObjectRecord(GoldFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            // Times passed to addAnimImage are relative to this part's startTime.
            addAnimImage(0,0,time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Example: with a duration of 4000, a new batch of ten starts once more than 500 has
        // passed since the last batch. Because of abs, jumping backwards by that much also
        // triggers a batch.
        if(Math.abs(time - lastAddTime) > duration/8){
            for (int i = 0; i < 10; i++) {
                addAnimImage(0,0,time - startTime);
            }
            lastAddTime = time;
        }
    }

    private void addAnimImage(float x, float y, long time){
        if(bmps == null)
            return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
        int rand = random.nextInt(bmps.length);
        imageList.add(bmps[rand]);

        animImage.setImages(imageList);

        // Each image's start is jittered by 0 to 199 so a batch does not move in lockstep.
        time += random.nextInt(200);
        long animTime = time + duration;

        // The returned value replaces animTime, which then sets the durations of the animators
        // below.
        animTime = FrameAnimHelpers.setTimeWindow(animTime, time, animImage, time, animTime);

        // The floor of 20 keeps centerW at least 5, because nextInt needs a positive bound.
        int maxWidth = (int) canvasWidth;
        if(maxWidth < 20){
            maxWidth = 20;
        }
        int centerW = maxWidth/4;
        int randw=0;
        int imageWidth=0;
        // Each bitmap has its own base width, plus a random extra of up to relative 20.
        if(rand==0) {
            imageWidth=getIValueFromRelative(110);
            randw = random.nextInt(getIValueFromRelative(20));
            imageWidth += randw;
        }else if(rand==1) {
            imageWidth=getIValueFromRelative(40);
            randw = random.nextInt(getIValueFromRelative(20));
            imageWidth += randw;
        }else if(rand==2) {
            imageWidth=getIValueFromRelative(70);
            randw = random.nextInt(getIValueFromRelative(20));
            imageWidth += randw;
        }else if(rand==3) {
            imageWidth=getIValueFromRelative(35);
            randw = random.nextInt(getIValueFromRelative(20));
            imageWidth += randw;
        }

        // Spread the images over the four horizontal quarters in turn
        if(flag==0){
            // Example: with maxWidth 1080, centerW is 270. Flag 0 places x in 0..269 and flag 2 in
            // 270..539, while flags 1 and 3 use randomSpread around the half and three-quarter
            // marks. Subtracting half the width centres the image on that x.
            animImage.setX(random.nextInt(centerW) - imageWidth / 2);
            flag=1;

        }else if(flag==1){
            animImage.setX(FrameAnimHelpers.randomSpread(maxWidth, 4, random, maxWidth / 2) - imageWidth / 2);
            flag=2;
        }else if(flag==2){
            animImage.setX(random.nextInt(centerW)+centerW - imageWidth / 2);
            flag=3;
        }else if(flag==3){
            animImage.setX(FrameAnimHelpers.randomSpread(maxWidth, 4, random, maxWidth * 3 / 4) - imageWidth / 2);
            flag=0;
        }

        ArrayList<Animator> animatorList = FrameAnimHelpers.newAnimatorList(animImage,imageWidth);

        // The image shrinks by relative 20 across the animation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage,"showWidth",imageWidth,imageWidth - getIValueFromRelative(20));
        setAnim(animator,animTime);
        animatorList.add(animator);

        // The image falls from relative 300 above the top to relative 300 below the bottom, so it
        // enters and leaves off-screen.
        animator = ObjectAnimator.ofFloat(animImage,"y",-getIValueFromRelative(300), canvasHeight + getIValueFromRelative(300));
        setAnim(animator,animTime);
        animatorList.add(animator);

        if(random.nextInt(2) == 0){
            animator = ObjectAnimator.ofFloat(animImage,"rotate",0,360);
        }else{
            animator = ObjectAnimator.ofFloat(animImage,"rotate",360,0);
        }
        // The rotation period is about half of animTime and repeats indefinitely, so the spin
        // continues for the whole fall. The spin direction is chosen at random.
        animator.setDuration(animTime / 2 + random.nextInt(Math.round(200)));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animatorList.add(animator);

        animImage.setAlpha(255);
        animImage.setAnimators(animatorList);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator animator,long duration){
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash.
        return 3178592;
    }

    @Override
    public void onRelease() {
        // After recycling, the entries are nulled, and the arrays stay in place for a later
        // constructor to refill.
        if(delCreateObjectRecord(GoldFramePart.class)){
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
}
