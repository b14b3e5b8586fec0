/*
 * Bursts red hearts outward from the touch point in random directions while they shrink and fade.
 * One static bitmap is shared by all instances; it is decoded when addCreateObjectRecord returns
 * true and recycled when delCreateObjectRecord returns true. onTouch spawns six hearts per burst
 * through addAnimImage, which builds an AnimImage with its animators and appends it to animImages,
 * updating endTime to the latest finish.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class RedHeartAnimPart extends AbsTouchAnimPart{
    private static Bitmap bmp;

    public RedHeartAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(RedHeartAnimPart.class)){
            bmp=getImageFromAssets("touchanim/heart/heart_red.webp");
        }
    }

    private void addAnimImage(float x, float y, long createTime){

        if(bmp==null){
            return;
        }

        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);

        //设置本次动画起始时间offset
        createTime=createTime+random.nextInt((int) duration/4);
        //给随机值图片多延伸时间
        long finishTime=createTime+duration+random.nextInt((int) duration)+this.duration/2;
        // endTime is absolute while finishTime is relative to startTime, so startTime is added
        // before comparing.
        if(endTime<startTime+finishTime){//记录最后一个动画的时间
            endTime=startTime+finishTime;
        }
        long animDuration=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(finishTime, createTime, animImage, createTime, finishTime);
        animImage.setAlpha(255);


        int width = getIValueFromRelative(100);
        // applyShowWidth's return value is used as the height for the placement helpers below.
        int height = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, width);

        // The helpers place the heart around the touch point and return the list that the
        // remaining animators join.
        ArrayList animators= TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x,
                        width/2,animImage,height,2),
                animImage,width);


        // The heart shrinks from its full width down to the relative 10 over its whole lifetime.
        ObjectAnimator sxW =ObjectAnimator.ofFloat(animImage, "showWidth",width,getIValueFromRelative(10));
        setAnim(sxW,animDuration);
        animators.add(sxW);


        int deX=90;
        // The angle is 0 to 89 degrees, and separate random signs on x and y below let a heart fly
        // into any of the four quadrants.
        int angleV = random.nextInt(deX);
        int deDis=getIValueFromRelative(120);
        // Travel distance is the relative 120 plus a random extra below the relative 100.
        int distanceV = deDis + random.nextInt(getIValueFromRelative(100));
        double addX= distanceV*(Math.cos(Math.toRadians(angleV)))*(random.nextInt(2)==0?-1:1);
        double addY= com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(angleV, distanceV)*(random.nextInt(2)==0?-1:1);
        ObjectAnimator animX= ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),animImage.getX()+(Math.round(addX)));
        setAnim(animX,animDuration);
        animators.add(animX);
        ObjectAnimator animY= ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),animImage.getY()+(Math.round(addY)));
        setAnim(animY,animDuration);
        animators.add(animY);

        ObjectAnimator changeAlphaAnim= ObjectAnimator.ofInt(animImage,
                "alpha",//动画的目标属性
                220,0
        );
        setAnim(changeAlphaAnim,animDuration);
        animators.add(changeAlphaAnim);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(RedHeartAnimPart.class)){
            // The bitmap reference is cleared only when a live bitmap was actually recycled here.
            if(bmp!=null && !bmp.isRecycled()){
                bmp.recycle();
                bmp=null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long deltaTime) {
        // Each burst adds six hearts with the same touch point but independent random offsets.
        int createCount=6;
        if(isFirst){
            for (int n=0; n<createCount; n++){
                addAnimImage(x,y,deltaTime-startTime);
            }
            isFirst = false;
            lastAddTime = deltaTime;
        }
        // Later bursts need more than duration/4 since the last one; with a duration of 1000 that
        // is more than 250.
        if(Math.abs(deltaTime-lastAddTime)>duration/4){
            for (int n=0; n<createCount; n++){
                addAnimImage(x,y,deltaTime-startTime);
            }
            lastAddTime = deltaTime;
        }
    }

    @Override
    public int hashCode() {
        return 1135068953;
    }
}
