/*
 * Scatters small images from a set of eight around the touch point, each with a random rotation,
 * size and offset, fading in and out. The eight bitmaps live in a static array shared by all
 * instances, loaded when addCreateObjectRecord returns true and recycled when
 * delCreateObjectRecord returns true. onTouch spawns five images per burst; each addAnimImage call
 * builds an AnimImage with its two alpha animators, appends it to animImages, and raises endTime
 * to the latest finish.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ScratchHWAnimPart extends AbsTouchAnimPart {
    private static String[] paths={"touchanim/01_thanks/falling/1.png",
            "touchanim/01_thanks/falling/2.png",
            "touchanim/01_thanks/falling/3.png",
            "touchanim/01_thanks/falling/4.png",
            "touchanim/01_thanks/falling/5.png",
            "touchanim/01_thanks/falling/6.png",
            "touchanim/01_thanks/falling/7.png",
            "touchanim/01_thanks/falling/8.png"};
    private static Bitmap[] bmps=new Bitmap[paths.length];

    public ScratchHWAnimPart(Context context, long startTime) {
        super(context, startTime);

        if(addCreateObjectRecord(ScratchHWAnimPart.class)){
            for(int i = 0; i< paths.length; i++){
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * The parameter startTime hides the field of the same name; the field is reached through
     * this.startTime when updating endTime.
     */
    private void addAnimImage(float x, float y, long startTime){

        if(bmps==null){
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        // Each image shows one bitmap picked at random from the eight.
        images.add(bmps[random.nextInt(bmps.length)]);
        animImage.setImages(images);

        // Subtracting (0..99 minus 200) adds 101 to 200, so each image lasts duration plus that
        // margin; with a duration of 1000, finishTime is 1101 to 1200 past the start.
        long finishTime=startTime+duration-(random.nextInt(100)-200);
        // endTime is absolute, so the field this.startTime is added to the relative finishTime
        // before comparing.
        if(endTime<this.startTime+finishTime){//记录最后一个动画的时间
            endTime=this.startTime+finishTime;
        }
        long animDuration=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(finishTime, startTime, animImage, startTime, finishTime);

        getFValueFromRelative(200.0f);
        int bV = getIValueFromRelative(40);
        // Width ranges from the relative 40 up to just under twice that.
        int baseWidth=bV+random.nextInt(getIValueFromRelative(40));
        int originHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, baseWidth);
        // The argument to getIValueFromRelative runs from -299 to 300, so images scatter up to the
        // relative 300 on either side, and likewise vertically below.
        animImage.setX(x -baseWidth/2+ getIValueFromRelative(300-random.nextInt(600)));
        animImage.setY((y-originHeight/2+ getIValueFromRelative(300-random.nextInt(600))));
        animImage.setRotate(random.nextInt(360));
        animImage.setShowWidth(baseWidth);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The image fades in over the first 200 and fades out over the last 200.
        ObjectAnimator changeAlpha= ObjectAnimator.ofInt(animImage, "alpha", 		//动画的目标属性
                0,255
        );
        setAnim(changeAlpha,200);
        ObjectAnimator changeAlpha2= ObjectAnimator.ofInt(animImage, "alpha", 		//动画的目标属性
                255,0
        );
        setAnim(changeAlpha2,200);
        animators.add(changeAlpha);
        animators.add(changeAlpha2);
        // Delaying the fade-out by animDuration minus 200 makes it end exactly when the window
        // ends; a window shorter than 200 makes this delay negative.
        changeAlpha2.setStartDelay(animDuration-200);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }
    private void setAnim(ObjectAnimator anim, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim,duration,0);
    }
    @Override
    public void onRelease() {
        if(delCreateObjectRecord(ScratchHWAnimPart.class)){
            for (Bitmap bmp:bmps) {
                if(bmp!=null && !bmp.isRecycled())bmp.recycle();
            }
            for (int i = 0; i< paths.length; i++){
                bmps[i]=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long deltaTime) {
        // Each burst adds five images that share the touch point but have independent random
        // placement.
        int touchCount=5;
        if(isFirst){

            for (int i=0; i<touchCount; i++){
                addAnimImage(x,y,deltaTime-startTime);
            }
            isFirst = false;
            lastAddTime = deltaTime;
        }
        // Later bursts need more than duration/8 since the last one; with a duration of 800 that
        // is more than 100.
        if(Math.abs(deltaTime-lastAddTime)>duration/8){
            for (int i=0; i<touchCount; i++){
                addAnimImage(x,y,deltaTime-startTime);
            }
            lastAddTime = deltaTime;
        }
    }

    @Override
    public int hashCode() {
        return 1904941613;
    }
}
