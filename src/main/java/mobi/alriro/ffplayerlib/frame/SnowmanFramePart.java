/*
 * Places one large snowman image over the whole canvas, spinning once per `duration` window, each
 * time a touch arrives far enough from the previous one. The decoded bitmap is static and shared
 * by all instances. It is decoded only when `addCreateObjectRecord` returns true, and recycled
 * only when `delCreateObjectRecord` returns true. `onTouch` adds an image on the first touch and
 * then only after more than `duration` has passed since the last image was added.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class SnowmanFramePart extends AbsTouchAnimPart{
    private static String path="frame/snowman/01.webp";
    /**
     * Shared by every instance; filled in the constructor and recycled in `onRelease`.
     */
    private static Bitmap bmp;
    /**
     * Absolute press time of the most recently added image, read by the throttle in `onTouch`.
     */
    private long lastAddTime;
    private boolean isFirst=true;


    public SnowmanFramePart(Context context, long startTime) {
        super(context, startTime);
        // Decoding is skipped unless the base-class record call returns true, so instances share
        // the single static bitmap.
        if(addCreateObjectRecord(SnowmanFramePart.class)){

            bmp= DisplayUtil.decodeAsset(context.getResources(),path);

        }
    }

    private void addAnimImage(float touchX, float touchY, long pressStartTime){
        if(bmp==null){
            return;
        }
        AnimImage stand1=new AnimImage(context);
        ArrayList<Bitmap> satnd1Images=new ArrayList<>();
        satnd1Images.add(bmp);
        stand1.setImages(satnd1Images);
        // `onTouch` passes the press time minus `startTime`, so this window is relative to the
        // part's start.
        stand1.setStartTime(pressStartTime);
        stand1.setEndTime(pressStartTime+duration);

        // Side length derived from 1480 relative units, usually larger than the canvas so the
        // corners stay covered while it rotates.
        float realWidth=getIValueFromRelative(1480f);

        // Centres the square on the canvas: with a 1080x1920 canvas and realWidth 2000, x =
        // -(2000-1080)/2 = -460 and y = -(2000-1920)/2 = -40.
        stand1.setX(-(realWidth-canvasWidth)/2f);
        stand1.setY(-(realWidth-canvasHeight)/2f);
        stand1.setShowWidth(realWidth);

        ArrayList astand1=new ArrayList<>();
        ObjectAnimator stand1_rotate=ObjectAnimator.ofFloat(stand1,"rotate",0,360);
        FrameAnimHelpers.setAnimTiming(stand1_rotate,duration,1);

        FrameAnimHelpers.addFadeAnimator(astand1,stand1_rotate,stand1,255,astand1);

        animImages.add(stand1);

    }

    private void setAnim(ObjectAnimator animator,long aniduration){
        FrameAnimHelpers.setAnimTiming(animator,aniduration,0);
    }
    @Override
    public void onRelease() {

        if(delCreateObjectRecord(SnowmanFramePart.class)){
            if(bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
            }
        }
    }

    @Override
    public void onTouch(float touchX, float touchY, long pressStartTime) {
        // On the first touch the second check also runs, but with a zero gap, so only one image is
        // added.
        if(isFirst){
            addAnimImage(0f, 0f, pressStartTime-startTime);
            isFirst=false;
            lastAddTime=pressStartTime;
        }
        // Example with duration 3000: last add at 1000 and press at 3500 gives 2500, so no image;
        // press at 4500 gives 3500, so one is added.
        if(Math.abs(pressStartTime-lastAddTime)>duration){
            addAnimImage(0f, 0f, pressStartTime-startTime);
            lastAddTime=pressStartTime;
        }
    }

    @Override
    public int hashCode() {
        return -2055888649;
    }
}
