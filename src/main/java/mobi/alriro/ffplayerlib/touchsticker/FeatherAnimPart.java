/*
 * Floats feather images upward from the touch point, each tilted at a fixed random angle while it
 * fades. Nine asset bitmaps are decoded into a static array shared by all instances, gated by
 * addCreateObjectRecord, and recycled by onRelease under delCreateObjectRecord. onTouch calls
 * addAnimImage on the first touch and then whenever more than duration/16 has passed since the
 * last addition. Each image gets a time window, can extend this.endTime, and is appended to
 * animImages with its animators.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class FeatherAnimPart extends AbsTouchAnimPart {
    private static String[] paths ={
            "touchanim/01_thanks/feather/01.png","touchanim/01_thanks/feather/02.png",
            "touchanim/01_thanks/feather/03.png","touchanim/01_thanks/feather/04.png",
            "touchanim/01_thanks/feather/05.png","touchanim/01_thanks/feather/06.png",
            "touchanim/01_thanks/feather/07.png","touchanim/01_thanks/feather/08.png",
            "touchanim/01_thanks/feather/09.png"
    };
    private static Bitmap[] bmps=new Bitmap[paths.length];
    public FeatherAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(!addCreateObjectRecord(FeatherAnimPart.class))return;

        for(int i=0;i<paths.length;i++){
            // Each slot is written while holding the array's monitor.
            synchronized (bmps){
                bmps[i]= DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }
    private void addAnimImage(float x,float y,long time){
        if(bmps==null)return;

        long relativeTime=time;
        AnimImage images=new AnimImage(context);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        int index=random.nextInt(bmps.length);

            bitmaps.add(bmps[index]);
            images.setImages(bitmaps);
        long duration=this.duration;
        // The start is jittered by 0..duration/16−1, so duration must be at least 16.
        long startTime=relativeTime+random.nextInt((int) duration/16);
        // This "duration" is really an end time: base duration plus start. Bitmaps other than
        // index 0 live 101..200 longer, because subtracting (0..99 − 200) adds that amount. For
        // example, with a base of 1000 and a start of 2030 the end is 3030, or 3131..3230 for
        // other bitmaps.
        duration=this.duration+startTime;
        if(index!=0){
            duration=duration-(random.nextInt(100)-200);
        }
        if(this.endTime<this.startTime+duration){
            this.endTime=this.startTime+duration;
        }
        // After this call, duration holds setTimeWindow's return value, which times all the
        // animators below.
        duration=FrameAnimHelpers.setTimeWindow(duration,startTime,images,startTime,duration);

        int imageWidth=getIValueFromRelative(78);
        // Bitmaps 1, 3 and 8 are drawn at 48 relative units, 2 and 7 at 60, and all others at 78.
        if(index==1 || index==3 || index==8){
            imageWidth=getIValueFromRelative(48);
        }else if(index==2 || index==7){
            imageWidth=getIValueFromRelative(60);
        }

        int imageHeight=Math.round(imageWidth*images.getWhScale());

        int randomRange=getIValueFromRelative(50);
        // Centres horizontally with a 0..49-unit jitter. The vertical placement gets its own
        // jitter, and half the height is passed to placeImageYAndWidth.
        images.setX(x+random.nextInt(randomRange)-imageWidth/2);

        ArrayList<ValueAnimator> animators=TouchAnimHelper.placeImageYAndWidth(y+ random.nextInt(randomRange),imageHeight/2,images,imageWidth);
        // Sways sideways by −100..+99 units while rising 300 units.
        ObjectAnimator animator=ObjectAnimator.ofFloat(images,"x",images.getX(),images.getX()-getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200)));
        setAnim(animator,duration);
        animators.add(animator);

        animator=ObjectAnimator.ofFloat(images,"y",images.getY(),images.getY()-getIValueFromRelative(300));
        setAnim(animator,duration);
        animators.add(animator);


        animator=ObjectAnimator.ofInt(images,"alpha",255,250,240,0);
        setAnim(animator,duration);
        animators.add(animator);

        // The tilt is either 30..59 or 210..239 degrees. The start and end are equal, so the
        // rotation stays fixed for the whole life of the image.
        int angle=random.nextInt(2)==0?random.nextInt(30)+30:random.nextInt(30)+210;
        animator=ObjectAnimator.ofFloat(images,"rotate",angle,angle);
        FrameAnimHelpers.setAnimTiming(animator,duration,1);
        animators.add(animator);

        images.setAnimators(animators);
        animImages.add(images);

    }

    private void setAnim(ObjectAnimator animator,long duration){
        FrameAnimHelpers.setAnimTiming(animator,duration, 0);
    }
    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(FeatherAnimPart.class))return;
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
        // While the finger stays down, a feather is added after more than duration/16 has passed
        // since the last one.
        if(Math.abs(curTime-lastAddTime)> duration /16){
            addAnimImage(firstX,firstY,curTime-startTime);
            lastAddTime=curTime;
        }
    }

    @Override
    public int hashCode() {
        return 1131166535;
    }
}
