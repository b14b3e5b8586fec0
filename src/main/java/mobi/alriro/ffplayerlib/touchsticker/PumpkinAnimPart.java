/*
 * Spawns pumpkin images along a touch path, each cycling through four frame bitmaps while it
 * wobbles, rotates, changes width and fades out. The four bitmaps are static, so every instance
 * shares them; they are decoded only when addCreateObjectRecord returns true and recycled only
 * when delCreateObjectRecord returns true. onTouch throttles how often addAnimImage runs, and each
 * call builds one AnimImage with its own animator list and appends it to animImages. endTime is
 * pushed forward to the latest finish among all spawned images.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class PumpkinAnimPart extends AbsTouchAnimPart {
    private static String[] paths=new String[4];
    private static Bitmap[] bmps=new Bitmap[paths.length];

    public PumpkinAnimPart(Context context, long startTime) {
        super(context, startTime);
        // The loop advances only by the index that appendNumberedName returns, so it ends only
        // once that index reaches paths.length. The static paths are rewritten on every
        // construction.
        for(int i = 0; i< paths.length; ){
            StringBuilder builder = new StringBuilder("touchanim/pumpkin/0");
            int next = androidx.fragment.app.AnimatorHelpers.appendNumberedName(i, 1, builder, ".png");
            paths[i]=builder.toString();
            i=next;
        }
        if(addCreateObjectRecord(PumpkinAnimPart.class)){
            for(int i = 0; i< paths.length; i++){
                bmps[i]= DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long createTime){

        if(bmps==null){
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        for(int i=0; i<bmps.length; i++){
            images.add(bmps[i]);
        }
        animImage.setImages(images);
        // Random.nextInt needs a positive bound, so duration must be at least 30 for the offset to
        // work; with a duration of 3000, the start shifts by 0 to 99.
        createTime=createTime+random.nextInt((int) (duration/30));
        // Subtracting (0..99 minus 200) adds 101 to 200, so each image outlives duration by that
        // margin; e.g. createTime 50 and duration 3000 give a finishTime between 3151 and 3250.
        long finishTime=createTime+duration-(random.nextInt(100)-200);
        // endTime is absolute while finishTime is relative to startTime, so the two are compared
        // after adding startTime back.
        if(endTime<startTime+finishTime){//记录最后一个动画的时间
            endTime=startTime+finishTime;
        }
        long animDuration=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(finishTime, createTime, animImage, createTime, finishTime);
        animImage.setAlpha(225);
        int baseWidth=getIValueFromRelative(150);
        int baseHeight = Math.round(baseWidth /animImage.getWhScale());
        // Centers the image on the touch, then shifts it left or right by a random amount below
        // the relative 85.
        animImage.setX(x - baseWidth/2 + (random.nextInt(2)==0?-random.nextInt(getIValueFromRelative(85)):random.nextInt(getIValueFromRelative(85))));
        // The vertical jitter is not symmetric: up to the relative 85 upward but only up to the
        // relative 70 downward.
        animImage.setY((y - baseHeight/2 + (random.nextInt(2)==0?-random.nextInt(getIValueFromRelative(85)):random.nextInt(getIValueFromRelative(70)))));
        animImage.setShowWidth(baseWidth);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The frame indices stay within 0..3, matching the four bitmaps handed to setImages.
        ObjectAnimator bmpChangeAnim= ObjectAnimator.ofInt(animImage,
                "bmpIndex",0,3,1,2,3,2,1,0,2		//要执行的过程
        );
        setAnim(bmpChangeAnim,animDuration);
        animators.add(bmpChangeAnim);
        ObjectAnimator sxW;
        // The final width differs from baseWidth by less than the relative 50 in either direction.
        int targetWidth = baseWidth + (random.nextInt(2)==0?-random.nextInt(getIValueFromRelative(50)):random.nextInt(getIValueFromRelative(50)));
        sxW = ObjectAnimator.ofFloat(animImage, "showWidth",
                targetWidth
        );
        androidx.fragment.app.AnimatorHelpers.setDecelerate(sxW);
        setAnim(sxW,animDuration);
        animators.add(sxW);
        // Sixteen keyframes give fifteen equal steps; the first four hold 225 before the fade,
        // which ends fully transparent.
        ObjectAnimator changeAlphaAnim= ObjectAnimator.ofInt(animImage, "alpha", 		//动画的目标属性
                225,225,225,225,225,200,150,150,150,120,120,100,100,100,50,0
        );
        setAnim(changeAlphaAnim,animDuration);
        changeAlphaAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(changeAlphaAnim);

        ObjectAnimator sy= ObjectAnimator.ofFloat(animImage, "yScale", 		//动画的目标属性
                1.0f, 0.85f, 1f, 0.85f, 1.1f, 0.95f,1.0f, 0.75f, 0.8f, 0.9f, 1.0f

        );

        setAnim(sy,animDuration);
        animators.add(sy);
        ObjectAnimator sx;
        sx = ObjectAnimator.ofFloat(animImage, "xScale", 		//动画的目标属性
                1.0f, 1.15f, 1.05f, 1.07f, 1.17f, 1.05f,1.0f, 1.2f

        );

        setAnim(sx,animDuration);
        animators.add(sx);

        // Random.nextInt throws when getIValueFromRelative(20) is not positive; rV is the largest
        // swing of the rotation keyframes below.
        int rV = random.nextInt(getIValueFromRelative(20));
        ObjectAnimator rotAnim=ObjectAnimator.ofFloat(animImage, "rotate",
                0,rV,0,-rV,5,rV,0,-rV,3,rV,-5,-rV,-3,rV,0,-rV,
                0,rV,0,-rV,0,rV,0,-rV,0,rV,0,-rV,0,rV,0,-rV
        );
        setAnim(rotAnim,animDuration);
        animators.add(rotAnim);


        animImage.setAnimators(animators);
        animImages.add(animImage);
    }
    private void setAnim(ObjectAnimator anim, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }
    @Override
    public void onRelease() {
        // Static bitmaps are recycled only when the record removal returns true, so other live
        // instances keep drawing them otherwise.
        if(delCreateObjectRecord(PumpkinAnimPart.class)){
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
        // The first touch spawns at once and sets lastAddTime, so with a non-negative duration the
        // check below cannot add a second image on the same call.
        if(isFirst){
            addAnimImage(x, y, deltaTime-startTime);
            isFirst = false;
            lastAddTime = deltaTime;
        }
        // Later images appear only after more than duration/18 has passed; with a duration of 1800
        // that is more than 100.
        if(Math.abs(deltaTime-lastAddTime)>duration/18){
            addAnimImage(x,y,deltaTime-startTime);
            lastAddTime = deltaTime;
        }
    }

    /**
     * Returns a fixed value, so all instances of this class share one hash code.
     */
    @Override
    public int hashCode() {
        return 838522124;
    }
}
