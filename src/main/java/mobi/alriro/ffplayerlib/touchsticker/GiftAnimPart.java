/*
 * Spawns a spinning gift image at the touch point that grows, drifts sideways and moves down the y
 * axis while fading out. The ten asset images are decoded into a static array shared by every
 * instance, only when addCreateObjectRecord returns true. onRelease recycles and clears them only
 * when delCreateObjectRecord returns true. onTouch limits spawning to one image per 60 ms and
 * passes a time relative to startTime into addStarAnim. addStarAnim builds one AnimImage with its
 * animators, extends endTime to cover it and queues it in animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class GiftAnimPart extends AbsTouchAnimPart {
    /**
     * 301.png appears twice, so with a uniform random index it is picked in 2 of every 10 draws on
     * average.
     */
    private static String[] paths ={
            "touchanim/gift/301.png","touchanim/gift/302.png","touchanim/gift/303.png",
            "touchanim/gift/304.png","touchanim/gift/305.png","touchanim/gift/306.png",
            "touchanim/gift/307.png","touchanim/gift/308.png","touchanim/gift/301.png","touchanim/gift/309.png"
    };

    /**
     * Static, so all instances draw from the same bitmaps; the constructor fills it and onRelease
     * empties it.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    public GiftAnimPart(Context context, long drawTime) {
      super(context,drawTime);
      // Decoding happens only when addCreateObjectRecord returns true; otherwise this instance
      // reuses what is already in the array.
      if(addCreateObjectRecord(GiftAnimPart.class)){
          for (int i = 0; i < paths.length; i++) {
              bmps[i]= DisplayUtil.decodeAsset(context.getResources(),paths[i]);
          }
      }
    }

    private PointF lastPoint;
    private void addStarAnim(float x, float y, long eventTime){
        if(bmps==null) return;
        AnimImage animImage=new AnimImage(context);
        int index=random.nextInt(bmps.length);
        // Picks one of four sizes; the branches below map 0..3 to 180, 160, 170 and 150 relative
        // units.
        int width = random.nextInt(4);
        ArrayList<Bitmap> list=new ArrayList<>();
        list.add(bmps[index]);
        animImage.setImages(list);

        // Jitters the start by 0–99 ms so images spawned close together do not begin in lockstep.
        long randomDelay = random.nextInt(100);
        eventTime += randomDelay;
        // Lifetime is duration plus up to 2*duration-1 ms; e.g. duration 1000 and eventTime 500
        // with a 40 ms jitter gives a start of 540 and an end between 1540 and 3539.
        long delayTime = eventTime + duration + random.nextInt((int)duration*2);
        // delayTime is relative to startTime while endTime is absolute, so startTime is added
        // before comparing; this keeps the part alive until its latest image ends.
        if(endTime<startTime+delayTime){
            endTime=startTime+delayTime;
        }
        // The returned length is used as the duration of every timed animator built below.
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(delayTime, eventTime, animImage, eventTime, delayTime);

        animImage.setAlpha(255);

        int baseWidth = getIValueFromRelative(220);
        if(width==0){
            baseWidth = getIValueFromRelative(180);
        }else if(width==1){
            baseWidth = getIValueFromRelative(160);
        }else if(width==2){
            baseWidth = getIValueFromRelative(170);
        }else if(width==3){
            baseWidth = getIValueFromRelative(150);
        }

        float baseWidthF= baseWidth;
        // Height follows the image's aspect ratio from getWhScale, so a width of 180 with a scale
        // of 1.5 gives 270.
        int baseHeight= Math.round(baseWidthF *animImage.getWhScale());

        int dh = TouchAnimHelper.setImageXAndRatio(x,baseWidth/2,animImage,baseHeight,2);

        ArrayList<Animator> animators=TouchAnimHelper.placeImageYAndWidth(y, dh, animImage, baseWidthF);

        // 飞走的动画
        double xDistance = random.nextInt(getIValueFromRelative(400));
        double yDistance = getIValueFromRelative(800);

        // A coin flip sets the sign, so the image drifts left or right by up to 399 relative units
        // while it moves 800 units along y.
        int squareflag = random.nextInt(2);
        if(squareflag==0){
            xDistance = -(int )xDistance;
        }else{
            xDistance = (int )xDistance;
        }

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x",animImage.getX(),
                animImage.getX() +  Math.round(xDistance)   ) ;
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(xAnim,animDuration,0);
        animators.add(xAnim);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y",animImage.getY(),
                animImage.getY() +  Math.round(yDistance)   ) ;
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(yAnim,animDuration,0);
        animators.add(yAnim);

        //大小渐变
        ObjectAnimator showWidthAnim = ObjectAnimator.ofFloat(animImage, "showWidth", new float[]{baseWidth/4, baseWidth *2/3.f, baseWidth *4/5.f,baseWidthF});
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(showWidthAnim,animDuration,0);
        animators.add(showWidthAnim);

        ObjectAnimator animRotate;
        int rotateYes1 = random.nextInt(2); //旋转方向
        if(rotateYes1 == 0){
            animRotate = ObjectAnimator.ofFloat(animImage, "rotate", 0f, 360f);
        }else {
            animRotate = ObjectAnimator.ofFloat(animImage, "rotate", 360f, 0f);
        }
        // The period is twice the lifetime plus 0–199 ms, repeated forever at a linear rate, so
        // the image turns about half a revolution while visible.
        animRotate.setDuration(animDuration*2+random.nextInt(Math.round(200)));
        animRotate.setInterpolator(new LinearInterpolator());
        animRotate.setRepeatCount(ValueAnimator.INFINITE);
        animRotate.setRepeatMode(ObjectAnimator.RESTART);
        animators.add(animRotate);

        //透明度渐变
        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage, "alpha",255,250,255,250,255,240,200,0);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(showAnim,animDuration,0);
        animators.add(showAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled only when delCreateObjectRecord returns true, since other instances
        // share them.
        if (delCreateObjectRecord(GiftAnimPart.class)){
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
    public void onTouch(float x, float y, long eventTime) {
        // The first touch always spawns, whatever lastAddTime holds.
        if(isFirst){
            addStarAnim(x,y,eventTime-startTime);
            isFirst = false;
            lastAddTime = eventTime;
        }

        // Later touches spawn only after 60 ms or more; the absolute difference also covers times
        // earlier than lastAddTime.
        if(Math.abs(eventTime-lastAddTime)>=60){
            addStarAnim(x,y,eventTime-startTime);
            lastAddTime = eventTime;
        }
    }

    @Override
    public int hashCode() {
        // A fixed value per class, so all instances of this part share one hash code.
        return 3172656;
    }

}
