/*
 * Shows a fingerprint mark plus scattered ring images when a touch begins. Two side bitmaps and
 * five ring bitmaps are loaded into static arrays shared by all instances, gated by
 * addCreateObjectRecord, and recycled by onRelease. onTouch runs addAnimImage and addAnimImage1
 * together only on the first touch. Later touches add nothing. Each created image gets a time
 * window from the touch time that can extend this.endTime, an alpha animator, and is appended to
 * animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class FingerprintAnimPart extends AbsTouchAnimPart {
    private static String[] sidePaths ={
            "touchanim/fingerprint/01.webp","touchanim/fingerprint/07.webp"
    };
    private static String[] ringPaths ={
            "touchanim/fingerprint/02.webp","touchanim/fingerprint/03.webp",
            "touchanim/fingerprint/04.webp","touchanim/fingerprint/05.webp",
            "touchanim/fingerprint/06.webp"
    };
    private static Bitmap[] sideBmps=new Bitmap[sidePaths.length];
    private static Bitmap[] ringBmps=new Bitmap[ringPaths.length];
    public FingerprintAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(!addCreateObjectRecord(FingerprintAnimPart.class))return;
        for(int i=0;i<sidePaths.length;i++){
            sideBmps[i]=getImageFromAssets(sidePaths[i]);
        }
        for(int i=0;i<ringPaths.length;i++){
            ringBmps[i]=getImageFromAssets(ringPaths[i]);
        }
    }

    /**
     * Static, so the left/right alternation carries over between instances rather than restarting
     * with each part.
     */
    private static boolean isLeft=false;
    private void addAnimImage(float x,float y,long time){
        if(sideBmps==null)return;

        long relativeTime=time;
        AnimImage images=new AnimImage(context);
         ArrayList<Bitmap> bitmaps = new ArrayList<>();
        // Alternates between the two side bitmaps. Bitmap 1 is tilted 350..359 degrees and bitmap
        // 0 is tilted 0..9, so both lean only slightly.
        if(isLeft){
            isLeft=false;
            bitmaps.add(sideBmps[1]);
            images.setImages(bitmaps);
            images.setRotate(random.nextInt(10)+350);
        }else{
            isLeft=true;
            bitmaps.add(sideBmps[0]);
            images.setImages(bitmaps);
            images.setRotate(random.nextInt(10));
        }

        long duration=this.duration;
        long endTime=relativeTime+duration;
        if(this.endTime<this.startTime+endTime){
            this.endTime=this.startTime+endTime;
        }
        // The end is the touch time plus duration. The returned value times the fade animator.
        duration=FrameAnimHelpers.setTimeWindow(endTime, relativeTime, images, relativeTime, Long.MAX_VALUE);

        int imageWidth=getIValueFromRelative(230);
        int imageHeight=FrameAnimHelpers.applyShowWidth(images,imageWidth);

        // The mark is 230 relative units wide. Its position and size animators come from
        // TouchAnimHelper, and the fade is added to that same list.
        ArrayList<ValueAnimator> animators=TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x,imageWidth/2,images,imageHeight,2),images,imageWidth);

        ObjectAnimator  animator=ObjectAnimator.ofInt(images,"alpha",255,250,240,0);
        setAnim(animator,duration);
        animators.add(animator);

        images.setAnimators(animators);
        animImages.add(images);

    }

    private void addAnimImage1(float x,float y,long time){
        if(ringBmps==null)return;

        // Creates one image per ring bitmap on every call. With five bitmaps, a single first touch
        // adds five images.
        for(int i=0;i<ringBmps.length;i++){
            AnimImage images=new AnimImage(context);
            ArrayList<Bitmap> bitmaps=new ArrayList<>();
            bitmaps.add(ringBmps[i]);
            images.setImages(bitmaps);
            long duration=this.duration;
            long endTime=time+duration;
            if(this.endTime<this.startTime+endTime){
                this.endTime=this.startTime+endTime;
            }
            duration=FrameAnimHelpers.setTimeWindow(endTime, time, images, time, Long.MAX_VALUE);
            int imageWidth=getIValueFromRelative(60);
            ArrayList<ValueAnimator> animators=new ArrayList<>();
            // The last ring bitmap is pinned at the canvas origin, 380 units wide. Its alpha
            // animates from 255 to 255, so it stays fully opaque until its window ends.
            if(i==4){
                imageWidth=getIValueFromRelative(380);
                images.setX(0);
                images.setY(0);
                images.setShowWidth(imageWidth);
                ObjectAnimator animator=ObjectAnimator.ofInt(images,"alpha",255,255);
                setAnim(animator,duration);
                animators.add(animator);
            }else{
                // The width is 60 relative units plus 0..59 raw pixels. nextInt's range is not
                // scaled by getIValueFromRelative.
                float randomWidth=imageWidth+random.nextInt(60);
                int imageHeight=FrameAnimHelpers.applyShowWidth(images,randomWidth);
                // Picks a random x only when the image fits within the canvas width. Otherwise x
                // keeps the AnimImage's initial value.
                if((int)canvasWidth-randomWidth>0){
                    int x_s=random.nextInt((int)canvasWidth-Math.round(randomWidth));
                    images.setX(x_s);
                }
                // Places the image in the lower two-thirds of the canvas. For example, a height of
                // 900 and an image height of 100 give y = 300 + 0..499, so the bottom edge stays
                // above 900. If the image is too tall, y is left unset.
                if(((int)canvasHeight)*2/3> imageHeight){
                    int y_s=random.nextInt(((int)canvasHeight)*2/3- imageHeight);
                    images.setY(canvasHeight/3 + y_s);
                }

                images.setShowWidth(randomWidth);

                ObjectAnimator animator=ObjectAnimator.ofInt(images,"alpha",255,250,240,0);
                setAnim(animator,duration);
                animators.add(animator);
            }
            images.setAnimators(animators);
            animImages.add(images);
        }

    }

    private void setAnim(ObjectAnimator animator,long duration){
       FrameAnimHelpers.setAnimTiming(animator,duration,  0);
    }

    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(FingerprintAnimPart.class))return;
        for(Bitmap b:sideBmps){
            if(b!=null && !b.isRecycled()){
                b.recycle();
            }
        }
        for(Bitmap b:ringBmps){
            if(b!=null && !b.isRecycled()){
                b.recycle();
            }
        }
        for(int i=0;i<sideBmps.length;i++){
            sideBmps[i]=null;
        }
        for(int i=0;i<ringBmps.length;i++){
            ringBmps[i]=null;
        }
    }

    @Override
    public void onTouch(float firstX, float firstY,long curTime) {
        // Only the first touch produces images. After that, isFirst stays false and no further
        // touches spawn anything.
        if(isFirst){
            addAnimImage(firstX,firstY,curTime-startTime);
            addAnimImage1(firstX,firstY,curTime-startTime);
            isFirst=false;
            lastAddTime=curTime;
        }
    }

    @Override
    public int hashCode() {
        return -427309835;
    }
}
