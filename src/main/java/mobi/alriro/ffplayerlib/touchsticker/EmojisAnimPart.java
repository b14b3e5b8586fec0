/*
 * Throws emoji images that spin, rise and fade from the touch point. Five asset bitmaps are loaded
 * into a static array shared by all instances, gated by addCreateObjectRecord, and recycled in
 * onRelease under delCreateObjectRecord. onTouch calls addStarAnim on the first touch and then at
 * most once per 60 time units. Each call picks a random bitmap and size, sets a time window that
 * can extend this.endTime, attaches five animators and appends the image to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class EmojisAnimPart extends AbsTouchAnimPart {
    private static String[] paths ={
            "touchanim/amojis/01.webp","touchanim/amojis/02.webp",
            "touchanim/amojis/03.webp","touchanim/amojis/04.webp",
            "touchanim/amojis/05.webp"
    };
    /**
     * Static, so recycling in onRelease affects every instance that still references these
     * bitmaps.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    private PointF lastPoint;
    public EmojisAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(!addCreateObjectRecord(EmojisAnimPart.class))return;
        for(int i=0;i<paths.length;i++){
          bmps[i]=getImageFromAssets(paths[i]);
        }
    }

    private void addStarAnim(float x,float y,long time){
        if(bmps==null)return;

        long relativeTime=time;
        AnimImage animImage=new AnimImage(context);
        int index=random.nextInt(bmps.length);
        int size=random.nextInt(4);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        bitmaps.add(bmps[index]);
        animImage.setImages(bitmaps);
        // Starts 0..99 after the touch. The lifetime is duration..3·duration−1, so a duration of
        // 1000 gives 1000..2999.
        long startTime=relativeTime+random.nextInt(100);
        long duration=this.duration+random.nextInt((int)this.duration*2);
        long endTime=startTime+duration;
        if(this.endTime<this.startTime+endTime){
            this.endTime=this.startTime+endTime;
        }
        // The returned value, not the randomized lifetime, times the animators that use
        // setAnimTiming and setFadeTiming.
        duration=FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage,startTime,endTime);
        animImage.setAlpha(255);
        int imageWidth=getIValueFromRelative(220);
          // nextInt(4) yields 0..3, so one of these four widths is always chosen.
          if(size==0){
              imageWidth=getIValueFromRelative(180);
          }else if(size==1){
              imageWidth=getIValueFromRelative(160);
          }else if(size==2){
              imageWidth=getIValueFromRelative(170);
          }else if(size==3){
              imageWidth=getIValueFromRelative(150);
          }

        // Height follows the bitmap's aspect scale. It is used only to centre the image vertically
        // on the touch point.
        int imageHeight=Math.round(imageWidth*animImage.getWhScale());

        animImage.setShowWidth(imageWidth);

        ArrayList<ValueAnimator> animators=new ArrayList<>();
        float endX=getIValueFromRelative(900);
        int randomRange=getIValueFromRelative(20);
        // Centres the image on the touch, plus a 0..randomRange−1 jitter on each axis.
        animImage.setX(x+random.nextInt(randomRange)-imageWidth/2);
        animImage.setY(y+random.nextInt(randomRange)-imageHeight/2);
        // Drifts horizontally by −500..+499 relative units while the next animator lifts it by
        // 900.
        ObjectAnimator animator=ObjectAnimator.ofFloat(animImage,"x",animImage.getX(),animImage.getX()-getIValueFromRelative(500)+random.nextInt(getIValueFromRelative(1000)));
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
        animators.add(animator);
        animator=ObjectAnimator.ofFloat(animImage,"y",animImage.getY(),animImage.getY()-Math.round(endX));
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
        animators.add(animator);
        // Grows through quarter, two-thirds and four-fifths to full width. imageWidth/4 is integer
        // division, so a width of 150 starts at 37.
        animator=ObjectAnimator.ofFloat(animImage, "showWidth",new float[]{imageWidth/4,imageWidth*2/3f,imageWidth*4/5f, imageWidth});//设置图片宽度
        FrameAnimHelpers.setFadeTiming(animator,duration,0);
        animators.add(animator);

        int direction=random.nextInt(2);
        float start=0;float end=360;
        if(direction==0){
            start=0;end=360;
        }else{
            start=360;end=0;
        }
        // Spins a full turn clockwise or counter-clockwise. It repeats forever on its own timer of
        // 2·duration + 0..199, so it is not bounded by the fade.
        animator=ObjectAnimator.ofFloat(animImage,"rotate",start,end);
        animator.setDuration(2*duration+random.nextInt(Math.round(200)));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animators.add(animator);
        // Flickers slightly near full opacity, then drops to 0 by the end of the window.
        animator=ObjectAnimator.ofInt(animImage,"alpha",255,250,255,250,255,240,200,0);
        FrameAnimHelpers.setAnimTiming(animator,duration,0);
        animators.add(animator);
        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(EmojisAnimPart.class))return;
        for(Bitmap b:bmps){
            if(b!=null && !b.isRecycled()){
                b.recycle();
            }
        }
        for(int i=0;i<bmps.length;i++){
            bmps[i]=null;
        }
    }
    @Override
    public void onTouch(float firstX, float firstY,long curTime) {
        if(isFirst){
            addStarAnim(firstX,firstY,curTime-startTime);
            isFirst=false;
            lastAddTime=curTime;
        }
        // Unlike the other parts, the throttle here is a fixed 60 time units rather than a
        // fraction of duration.
        if(Math.abs(curTime-lastAddTime)>=60){
            addStarAnim(firstX,firstY,curTime-startTime);
            lastAddTime=curTime;
        }
    }

    @Override
    public int hashCode() {
        return 3172656;
    }
}
