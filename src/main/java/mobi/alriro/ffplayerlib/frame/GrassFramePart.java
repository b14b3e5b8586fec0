/*
 * Builds a touch-driven frame effect that shows one large grass image rotating a full turn around
 * the canvas centre. The bitmap is static and shared. It is decoded when addCreateObjectRecord
 * returns true and recycled when delCreateObjectRecord returns true. onTouch adds one image on the
 * first touch and another each time more than one duration has passed since the last.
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

public class GrassFramePart extends AbsTouchAnimPart {
    private static Bitmap bmp;
    private static String path = "frame/grass/01.webp";
    private boolean isFirst = true;
    private long lastAddTime;
    public GrassFramePart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(GrassFramePart.class)){
            // When the record call returns false, the bitmap already decoded is reused.
            bmp = DisplayUtil.decodeAsset(context.getResources(), path);
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            addAnimImage(0,0,time - startTime);
            isFirst = false;
            lastAddTime = time;
        }

        // Example: with a duration of 5000, touches at 1000 and 6001 each add an image, but one at
        // 5900 does not.
        if(Math.abs(time - lastAddTime) > duration){
            addAnimImage(0,0,time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 69063062;
    }

    private void addAnimImage(float x, float y, long time){
        if(bmp == null)
            return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imageList = new ArrayList<Bitmap>();
        imageList.add(bmp);
        animImage.setImages(imageList);
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);
        // Both offsets use width, which centres a width-by-width box on the canvas. Example: width
        // 1280 on a 1080x1920 canvas gives x -100 and y 320.
        int width = getIValueFromRelative(1280);
        animImage.setX(-(width - canvasWidth)/2f);
        animImage.setY(-(width-canvasHeight)/2f);
        animImage.setShowWidth(width);
        ArrayList<Animator> animatorList = new ArrayList<Animator>();

        // A single rotation from 0 to 360 is spread over the duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage,"rotate",0,360);
        FrameAnimHelpers.setAnimTiming(animator,duration, 1);
        FrameAnimHelpers.addFadeAnimator(animatorList,animator,animImage,255,animatorList);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator animator,long duration){
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public void onRelease() {
        // When delCreateObjectRecord returns true, the shared bitmap is recycled.
        if(delCreateObjectRecord(GrassFramePart.class)){
            if(bmp != null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
    }

}
