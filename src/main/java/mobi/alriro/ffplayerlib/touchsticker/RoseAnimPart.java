/*
 * Leaves a trail of rose images at the touch points, each fading in, holding, and then fading out.
 * One static bitmap is shared by all instances, decoded when addCreateObjectRecord returns true
 * and recycled when delCreateObjectRecord returns true. onTouch calls addAnimImage at most once
 * per 100 time units after the first touch; each call builds an AnimImage, places it at the touch
 * point, and appends it to animImages while pushing endTime to the latest finish.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class RoseAnimPart  extends AbsTouchAnimPart {
    private static Bitmap bitmap;

    public RoseAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(RoseAnimPart.class)){
            bitmap=getImageFromAssets("touchanim/rose/touch01.webp");
        }
    }

    private void addAnimImage(float x, float y, long startAnimTime){

        if(bitmap==null){
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bitmap);
        animImage.setImages(images);

        // Every rose lives 1.5 × duration with no random offset; with a duration of 2000,
        // finishTime is startAnimTime plus 3000.
        long finishTime=startAnimTime+duration+duration/2;
        // endTime is absolute while finishTime is relative to startTime, so startTime is added
        // before comparing.
        if(endTime<startTime+finishTime){//记录最后一个动画的时间
            endTime=startTime+finishTime;
        }
        long animDuration=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(finishTime, startAnimTime, animImage, startAnimTime, finishTime);
        int width = getIValueFromRelative(100);
        int height = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, width);

        ArrayList animators= TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x,
                        width/2,animImage,height,2),
                animImage,width);

        // Eleven keyframes give ten steps: the rose stays fully opaque for nine tenths of this
        // span and fades out in the last tenth.
        ObjectAnimator animAlphas = ObjectAnimator.ofInt(animImage,
                "alpha",//动画的目标属性
                255,255,255,255,255,255,255,255,255,255,0
        );
        // This span is the lifetime minus the 600 used by the fade-in, so a lifetime shorter than
        // 600 yields a negative value here.
        setAnim(animAlphas,animDuration-600);

        ObjectAnimator animAlpe = ObjectAnimator.ofInt(animImage,
                "alpha",//动画的目标属性
                0,255
        );
        setAnim(animAlpe,600);

        // The fade-in is passed first and the hold-and-fade second.
        LinearPlayAnimator linearPlayAnimator = new LinearPlayAnimator(animAlpe, animAlphas);
        animators.add(linearPlayAnimator);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }
    private void setAnim(ObjectAnimator anim, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(anim,duration,0);
    }
    @Override
    public void onRelease() {
        if(delCreateObjectRecord(RoseAnimPart.class)){
            // The reference is cleared even if the bitmap was already recycled or null.
            if(bitmap!=null&&!bitmap.isRecycled())bitmap.recycle();
            bitmap=null;
        }
    }

    @Override
    public void onTouch(float x, float y, long deltaTime) {
        if(isFirst){
            addAnimImage(x, y, deltaTime-startTime);
            isFirst = false;
            lastAddTime = deltaTime;
        }
        // After the first touch, a new rose appears only once at least 100 has passed since the
        // last one.
        if(Math.abs(deltaTime-lastAddTime)>=100){
            addAnimImage(x,y,deltaTime-startTime);
            lastAddTime = deltaTime;
        }
    }

    @Override
    public int hashCode() {
        return 3506511;
    }
}
