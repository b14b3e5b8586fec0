/*
 * Builds a touch-driven frame effect in which gold heart images drift downward and fade out. Its
 * bitmaps are static, decoded by DisplayUtil, and loaded or recycled according to the create and
 * delete record calls. Each burst emits 7 large images from bitmap 0 and 14 small ones from the
 * other bitmaps. A burst happens on the first touch and again once more than one duration has
 * passed since the last burst.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class GoldHeartFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/gold_heart/01.webp","frame/gold_heart/010.webp","frame/gold_heart/012.webp","frame/gold_heart/013.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    private long lastAddTime;
    private int flag;

    public GoldHeartFramePart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(GoldHeartFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                // When the record call returns false, the bitmaps already in bmps are reused.
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            // Mode 0 adds large hearts and mode 1 adds small ones.
            for (int i = 0; i < 7; i++) {
                addAnimImage(time - startTime,0);
            }
            for (int i = 0; i < 14; i++) {
                addAnimImage(time - startTime,1);
            }
            isFirst = false;
            lastAddTime = time;
        }

        // Example: with a duration of 3000, a touch more than 3000 after the last burst, in either
        // direction, emits another 21 images.
        if(Math.abs(time - lastAddTime) > duration){
            for (int i = 0; i < 7; i++) {
                addAnimImage(time - startTime,0);
            }
            for (int i = 0; i < 14; i++) {
                addAnimImage(time - startTime,1);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return -2055888649;
    }

    private void addAnimImage(long time,int mode){

        if(bmps == null)
            return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
        int rand = 0;
        if(mode == 1)
            rand = random.nextInt(bmps.length-1) + 1;
        imageList.add(bmps[rand]);
        animImage.setImages(imageList);

        // The start is spread across a whole duration, so duration must be positive, because
        // nextInt rejects a zero bound.
        time += random.nextInt((int)duration);
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);

        // The horizontal range is a fixed relative 1080, not the canvas width.
        int maxWidth = getIValueFromRelative(1080);

        int imageWidth=0;
        int randw=0;

        int randomHeight = 0;
        // Despite its name, randomHeight bounds the random extra width: relative 10 for small
        // hearts and relative 60 for large ones.
        if(mode == 1){
            randomHeight = getIValueFromRelative(10);
        }else
            randomHeight = getIValueFromRelative(60);

        // Large hearts start from relative 170 and small ones from relative 10, each plus a random
        // extra.
        if(rand==0) {
            imageWidth=getIValueFromRelative(170);
            randw = random.nextInt(randomHeight);
            imageWidth += randw;
        }else {
            imageWidth=getIValueFromRelative(10);
            randw = random.nextInt(randomHeight);
            imageWidth += randw;
        }

        animImage.setX(random.nextInt(maxWidth) - imageWidth / 2f);
        animImage.setShowWidth(imageWidth);

        ArrayList<Animator> animatorList = new ArrayList<Animator>();

        int offetY = 0;
        // Large hearts start relative 300 higher, and both kinds move down by relative 750.
        if(mode != 1){
            offetY = getIValueFromRelative(300);
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage,"y",-offetY,
                getIValueFromRelative(750) - offetY);
        setAnim(animator,duration);
        animatorList.add(animator);

        // Six evenly spaced keyframes hold full opacity until the last fifth of the animation's
        // progress, then fade to 0.
        animator = ObjectAnimator.ofInt(animImage,"alpha",255,255,255,255,255,0);
        FrameAnimHelpers.setFadeTiming(animator,duration,0);

        FrameAnimHelpers.addFadeAnimator(animatorList,animator,animImage,255,animatorList);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator animator,long duration){
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public void onRelease() {
        // When delCreateObjectRecord returns true, the shared bitmaps are recycled and their slots
        // nulled.
        if(delCreateObjectRecord(GoldHeartFramePart.class)){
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
