/*
 * Spawns one shrinking, drifting, fading image per touch step, and cycles through four asset
 * bitmaps in a fixed order. The constructor decodes the bitmaps into a static array only when
 * addCreateObjectRecord returns true, and onRelease recycles them only when delCreateObjectRecord
 * returns true. onTouch calls addAnimImage on the first touch, then again whenever more than a
 * tenth of duration has passed since the last addition. Each call builds an AnimImage with its own
 * time window and animators, appends it to animImages and may push this.endTime later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class EighteenAnimPart extends AbsTouchAnimPart {
    private static String[] paths ={
            "touchanim/eighteen/01.png","touchanim/eighteen/02.png",
            "touchanim/eighteen/03.png","touchanim/eighteen/04.png"
    };
    /**
     * Static, so every instance draws from and recycles the same bitmaps.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    /**
     * Advances 0→1→2→3→0 across calls, so successive images use bitmaps 0, 1, 2 and 3 in turn.
     */
    private int flag=0;
    public EighteenAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(!addCreateObjectRecord(EighteenAnimPart.class))return;
        for(int i=0;i<paths.length;i++){
            bmps[i]= DisplayUtil.decodeAsset(context.getResources(),paths[i]);
        }
    }



    private void addAnimImage(float x,float y,long time){
        if(bmps==null)return;

        long relativeTime=time;
        AnimImage images=new AnimImage(context);
        int index=0;
        if(flag==0){
            flag=1;
            index=0;
        }else if(flag==1){
            flag=2;
            index=1;
        }else if(flag==2){
            flag=3;
            index=2;
        }else if(flag==3){
            flag=0;
            index=3;
        }

        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        bitmaps.add(bmps[index]);
        images.setImages(bitmaps);
        long duration=this.duration;
        // The start is jittered by up to duration/16 − 1 past the touch time. The cast applies
        // before the division, and duration must be at least 16 or nextInt gets a zero bound. For
        // example, a duration of 1600 gives a start of relativeTime + 0..99.
        long startTime=relativeTime+random.nextInt((int) duration/16);
        duration=this.duration+random.nextInt((int)this.duration);
        // Lifetime is duration..2·duration−1 plus a half-duration tail, so with 1600 the end lands
        // 2400..3999 after the start. this.endTime only ever grows, so the part lasts until its
        // latest image ends.
        long endTime=startTime+duration+this.duration/2;
        if(this.endTime<this.startTime+endTime){
            this.endTime=this.startTime+endTime;
        }
        // From here on, the value returned by setTimeWindow, not the randomized lifetime, times
        // every animator.
        duration=FrameAnimHelpers.setTimeWindow(endTime,startTime,images,startTime,endTime);
        images.setAlpha(255);
        int imageWidth;
        // Each of the four bitmaps gets its own base width, converted through
        // getIValueFromRelative.
        if(index==0){
            imageWidth=getIValueFromRelative(81);
        }else if(index==1){
            imageWidth=getIValueFromRelative(85);
        }else if(index==2){
            imageWidth=getIValueFromRelative(51);
        }else {
            imageWidth=getIValueFromRelative(95);
        }

        int imageHeight=FrameAnimHelpers.applyShowWidth(images,imageWidth);

        ArrayList<ValueAnimator> animators=TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x,imageWidth/2,images,imageHeight,2),images,imageWidth);

        ObjectAnimator animator=ObjectAnimator.ofFloat(images,"showWidth",imageWidth,getIValueFromRelative(10));//设置图片宽度
        setAnim(animator,duration);
        animators.add(animator);

        // random drift direction and distance
        int angle=random.nextInt(90);
        // An angle in 0..89 keeps both the cosine and sine parts non-negative. The two random sign
        // flips below then spread the drift over all four quadrants, at a distance of 120..219
        // relative units.
        int distance=getIValueFromRelative(120)+random.nextInt(getIValueFromRelative(100));

        double x_distance=Math.cos(Math.toRadians(angle))*distance;
        double y_distance= FrameAnimHelpers.polarY(angle,distance);

        x_distance=x_distance*(random.nextInt(2)==0?-1:1);
        y_distance=y_distance*(random.nextInt(2)==0?-1:1);


        animator=ObjectAnimator.ofFloat(images,"x",images.getX(),images.getX()+Math.round(x_distance));
        setAnim(animator,duration);
        animators.add(animator);

        animator=ObjectAnimator.ofFloat(images,"y",images.getY(),images.getY()+Math.round(y_distance));
        setAnim(animator,duration);
        animators.add(animator);

        // Fades from 220 to 0 over the same window as the shrink and the drift.
        animator=ObjectAnimator.ofInt(images,"alpha",220,0);
        setAnim(animator,duration);
        animators.add(animator);

        images.setAnimators(animators);
        animImages.add(images);

    }

    private void setAnim(ObjectAnimator animator,long duration){
        FrameAnimHelpers.setAnimTiming(animator,duration, 0);
    }
    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(EighteenAnimPart.class))return;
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
            addAnimImage(firstX,firstY,curTime-startTime);
            isFirst=false;
            lastAddTime=curTime;
        }
        // Throttles spawning while the finger stays down. A new image needs more than duration/10
        // since the last one, and Math.abs makes a backwards time jump count as elapsed time too.
        if(Math.abs(curTime-lastAddTime)> duration /10){
            addAnimImage(firstX,firstY,curTime-startTime);
            lastAddTime=curTime;
        }
    }

    /**
     * Returns a fixed value, so all instances hash alike.
     */
    @Override
    public int hashCode() {
        return 1677195487;
    }
}
