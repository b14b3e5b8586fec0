/*
 * Places a glass image at the touch point that fades out over one duration. Both images live in a
 * static array shared by all instances; it is decoded only when addCreateObjectRecord returns true
 * and recycled only when delCreateObjectRecord returns true. onTouch spawns on the first touch and
 * then only once more than duration ms have passed. This spacing means each new image appears
 * after the previous one's lifetime has run out.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class GlassAnimPart extends AbsTouchAnimPart {
    private static String[] paths ={
            "touchanim/glass/01.webp","touchanim/glass/02.webp"
    };

    private static Bitmap[] bmps=new Bitmap[paths.length];
    public GlassAnimPart(Context context, long drawTime) {
      super(context,drawTime);
      if(addCreateObjectRecord(GlassAnimPart.class)){
          for (int i = 0; i < paths.length; i++) {
              bmps[i]=getImageFromAssets(paths[i]);
          }
      }
    }

    private void addAnimImage(float x, float y, long eventTime){
        if(bmps==null) return;
        AnimImage animImage=new AnimImage(context);
        ArrayList<Bitmap> list=new ArrayList<>();

        // Each of the two images is equally likely; the index also picks the size below.
        int index=random.nextInt(bmps.length);
        list.add(bmps[index]);

        animImage.setImages(list);


        // Lifetime is exactly duration, with no random jitter, and endTime is stretched to the
        // absolute end so the part outlasts it.
        long delayTime=eventTime+duration;
        if(endTime<startTime+delayTime){
            endTime=startTime+delayTime;
        }
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(delayTime, eventTime, animImage, eventTime, delayTime);


        int width;
        // Image 0 is shown at 480 relative units wide, image 1 at 300.
        if(index==0){
            width = getIValueFromRelative(480);
        }else{
            width = getIValueFromRelative(300);
        }

        float widthF=width;
        // applyShowWidth returns the height that goes with this width, which then centres the
        // image on the touch point.
        int height=com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage,widthF);

        int dh = TouchAnimHelper.setImageXAndRatio(x,width/2,animImage,height,2);

        ArrayList<Animator> animators=TouchAnimHelper.placeImageYAndWidth(y, dh, animImage, widthF);

        // Alpha stays near full for most of the lifetime, then falls to 0.
        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage, "alpha",255,250,240,0);
        setAnim(showAnim,animDuration);
        animators.add(showAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(GlassAnimPart.class)){
            for(Bitmap bmp:bmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long eventTime) {
        if(isFirst){
            addAnimImage(x,y,eventTime-startTime);
            isFirst=false;
            lastAddTime = eventTime;
        }

        // The gap must exceed duration, so at most one spawn per image lifetime.
        if(Math.abs(eventTime-lastAddTime)> duration){
            addAnimImage(x,y,eventTime-startTime);
            lastAddTime = eventTime;
        }
    }
    /**
     * Wraps the shared timing helper with a zero offset.
     */
    private void setAnim(ObjectAnimator animator,long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator,duration,0);
    }

    @Override
    public int hashCode() {
        return -65500896;
    }
}
