/*
 * Spawns jellyfish, bubbles and seaweed as animated images in response to touches. The images rise
 * from the lower half of the canvas and fade in and out. The bitmaps are static arrays shared
 * across instances. The constructor loads them when addCreateObjectRecord returns true, and
 * onRelease recycles them when delCreateObjectRecord returns true. onTouch throttles spawning.
 * Each helper builds one AnimImage with its ObjectAnimators, stamps times relative to startTime,
 * and appends it to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 水母蒙版
 */
public class JellyfishFramePart extends AbsTouchAnimPart {

    /**
     * Index 0 and 1 of the jellyfish and seaweed arrays hold the two animation frames. The bubble
     * array holds a single image.
     */
    private static Bitmap[] jellufishBmpList = new Bitmap[2];
    private static Bitmap[] seaweedBmpList = new Bitmap[2];
    private static Bitmap[] bubbleBmpList = new Bitmap[1];

    public JellyfishFramePart(Context context, long currentTime) {
        super(context, currentTime);
        // The shared arrays are filled only when the record call reports true. Otherwise this
        // instance reuses bitmaps already loaded by another one.
        if(addCreateObjectRecord(JellyfishFramePart.class)) {
            jellufishBmpList[0] = getImageFromAssets("frame/jellyfish/jellyfish_1.png");
            jellufishBmpList[1] = getImageFromAssets("frame/jellyfish/jellyfish_2.png");

            seaweedBmpList[0] = getImageFromAssets("frame/jellyfish/seaweed_1.png");
            seaweedBmpList[1] = getImageFromAssets("frame/jellyfish/seaweed_2.png");

            bubbleBmpList[0] = getImageFromAssets("frame/jellyfish/air_bubbles.png");
        }
    }

    @Override
    public void onTouch(float toucheX, float touchY, long currentTime) {
        // The first touch spawns one of each kind at once and stamps lastAddTime. The check below
        // then sees a gap of 0, so it does not spawn a second set on that same touch.
        if(isFirst){
            addAnimImage(currentTime- startTime);
            addDubbleImage(currentTime- startTime);
            addSeaweedImage(currentTime- startTime);
            isFirst = false;
            lastAddTime = currentTime;
        }
        // Later touches spawn another trio only after more than a sixth of duration has passed.
        // With a duration of 6000, that means at most one trio per 1000 ms of held touch.
        if(Math.abs(currentTime- lastAddTime)>duration/6){
            addAnimImage(currentTime- startTime);
            addDubbleImage(currentTime- startTime);
            addSeaweedImage(currentTime- startTime);
            lastAddTime = currentTime;
        }
    }
    /**
     * Starts at -1 so that the first jellyfish may take any of the five paths.
     */
    int lastIndex = -1;
    private void addAnimImage(long currentTime){
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imagList = new ArrayList<>();
        imagList.add(jellufishBmpList[0]);
        imagList.add(jellufishBmpList[1]);
        animImage.setImages(imagList);
        animImage.setX(random.nextInt((int)canvasWidth));
        animImage.setY(100);
        animImage.setBmpIndex(0);
        animImage.setShowWidth(getIWidthFromRelative(40f)+random.nextInt(30));
        animImage.setStartTime(currentTime);
        animImage.setEndTime(currentTime+10000);
        animImage.setAlpha(255);
        ObjectAnimator xAnim;
        ObjectAnimator yAnim ;
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The six keyframes are spread evenly over each 1000 ms cycle. Frame 1 appears only in the
        // early part of each cycle, which gives a periodic pulse.
        ObjectAnimator indexAnim = ObjectAnimator.ofInt(animImage, "bmpIndex", 0,1, 1, 0,0,0);
        indexAnim.setRepeatMode(ValueAnimator.RESTART);
        indexAnim.setDuration(1000);
        indexAnim.setRepeatCount(ValueAnimator.INFINITE);
        indexAnim.setInterpolator(new LinearInterpolator());
        animators.add(indexAnim);
        // pick a path different from the previous one
        int index = random.nextInt(5);
        // Re-rolls until the path differs from the previous jellyfish, so two jellyfish in a row
        // never follow the same route.
        while(index==lastIndex)
            index = random.nextInt(5);
        lastIndex = index;
        if(index==0) {
            animImage.setRotate(10);
            xAnim = ObjectAnimator.ofFloat(animImage, "x", getFWidthFromRelative(50f), canvasWidth/2+getFWidthFromRelative(random.nextInt(100)));
            setAnim(xAnim, 8000);
            // The start y is a random whole value from canvasHeight/2 to canvasHeight. The
            // jellyfish swims up to the top (or, on path 1, to canvasHeight-200) over 8000 ms.
            yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), 0);
            setAnim(yAnim, 8000);
        }else if(index==1){
            animImage.setRotate(60);
            xAnim = ObjectAnimator.ofFloat(animImage, "x", getFWidthFromRelative(200f), canvasWidth+getFWidthFromRelative(random.nextInt(100)));
            setAnim(xAnim,8000);
            yAnim = ObjectAnimator.ofFloat(animImage, "y",getRandom(canvasHeight/2,canvasHeight), canvasHeight-200);
            setAnim(yAnim,8000);
        }else  if(index==2){
            animImage.setRotate(15);
            xAnim = ObjectAnimator.ofFloat(animImage, "x", getFWidthFromRelative(300f), canvasWidth-getFWidthFromRelative(200f)+getFWidthFromRelative(random.nextInt(100)));
            setAnim(xAnim, 8000);
            yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), 0);
            setAnim(yAnim, 8000);
        }else  if(index==3){
            animImage.setRotate(15);
            xAnim = ObjectAnimator.ofFloat(animImage, "x", getFWidthFromRelative(400f), canvasWidth+getFWidthFromRelative(random.nextInt(100)));
            setAnim(xAnim, 8000);
            yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), 0);
            setAnim(yAnim, 8000);
        }else  if(index==4){
            animImage.setRotate(290);
            xAnim = ObjectAnimator.ofFloat(animImage, "x", canvasWidth, 0+getFWidthFromRelative(random.nextInt(100)));
            setAnim(xAnim, 8000);
            yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), 0);
            setAnim(yAnim, 8000);
        }else{
            xAnim = null;
            yAnim = null;
        }
        // There are ten keyframes, so nine equal segments of about 889 ms in 8000 ms. The image
        // fades in over the first segment, stays opaque, and fades out over the last.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",0, 255, 255, 255, 255, 255, 255, 255, 255, 0);
        setAnim(alphaAnim,8000);
        animators.add(xAnim);
        animators.add(yAnim);
        animators.add(alphaAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void addDubbleImage(long currentTime){
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imagList = new ArrayList<>();
        imagList.add(bubbleBmpList[0] );
        animImage.setImages(imagList);
        animImage.setX(random.nextInt((int)canvasWidth));
        animImage.setY(100);
        animImage.setBmpIndex(0);
        animImage.setShowWidth(getIWidthFromRelative(10f)+random.nextInt(15));
        animImage.setStartTime(currentTime);
        animImage.setEndTime(currentTime+10000);
        animImage.setAlpha(255);
        ObjectAnimator yAnim ;
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The rise uses the bitmap's height as the end point, so the animator is built only when
        // the bubble bitmap exists and is not recycled. It ends one bitmap height above the top
        // edge.
        if(bubbleBmpList[0]!=null&&!bubbleBmpList[0].isRecycled()){
            yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), -bubbleBmpList[0].getHeight());
            setAnim(yAnim,4000);
            animators.add(yAnim);
        }
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void addSeaweedImage(long currentTime){
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imagList = new ArrayList<>();
        imagList.add(seaweedBmpList[0] );
        imagList.add(seaweedBmpList[1] );
        animImage.setImages(imagList);
        animImage.setX(random.nextInt((int)canvasWidth));
        animImage.setY(100);
        animImage.setBmpIndex(0);
        animImage.setShowWidth(getIWidthFromRelative(40f)+random.nextInt(30));
        animImage.setStartTime(currentTime);
        animImage.setEndTime(currentTime+10000);
        animImage.setAlpha(255);
        ObjectAnimator indexAnim ;
        ObjectAnimator yAnim  ;
        ObjectAnimator alphaAnim  ;
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Seaweed shows frame 1 only around the first two of the six keyframes in each 1000 ms
        // cycle.
        indexAnim = ObjectAnimator.ofInt(animImage, "bmpIndex", 0,1, 0,0,0,0);
        indexAnim.setRepeatMode(ValueAnimator.RESTART);
        indexAnim.setDuration(1000);
        indexAnim.setRepeatCount(ValueAnimator.INFINITE);
        indexAnim.setInterpolator(new LinearInterpolator());
        animators.add(indexAnim);
        yAnim = ObjectAnimator.ofFloat(animImage, "y", getRandom(canvasHeight/2,canvasHeight), 0);
        setAnim(yAnim, 8000);
        animators.add(yAnim);
        alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",0, 255, 255, 255, 255, 255, 255, 255, 255, 0);
        setAnim(alphaAnim,8000);
        animators.add(alphaAnim);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    public float getFHeightFromRelative(float value){
        return (float) (canvasHeight*(value/1080f));
    }

    /**
     * Converts a value designed for a 1080-wide canvas. For example, 50 on a 720-wide canvas gives
     * 33.33.
     */
    public float getFWidthFromRelative(float value){
        return (float) (canvasWidth*(value/1080f));
    }

    public float getIHeightFromRelative(float value){
        return  (float) (canvasHeight*(value/1080f));
    }

    /**
     * Same as getFWidthFromRelative but rounded. For example, 40 on a 720-wide canvas is 26.67,
     * which rounds to 27.
     */
    public int getIWidthFromRelative(float value){
        return  Math.round(canvasWidth*(value/1080f));
    }

    private void setAnim(ObjectAnimator anim,long per){ FrameAnimHelpers.setAnimTiming(anim, per, 0);    }

    /**
     * Adds 1 to the span because Math.random() is below 1 and the cast truncates. With start 540
     * and end 1080, the result covers 540 through 1080 inclusive.
     */
    public int getRandom(float start,float end){
        int value = (int) (start+Math.random()*(end-start+1));
        return value;
    }

    @Override
    public void onRelease() {
        // Only when the record call reports true is every unrecycled bitmap recycled and each slot
        // nulled, so a later constructor reloads fresh images.
        if(delCreateObjectRecord(JellyfishFramePart.class)) {
            for (Bitmap bmp : bubbleBmpList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bubbleBmpList.length; i++) {
                bubbleBmpList[i] = null;
            }
            for (Bitmap bmp : seaweedBmpList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < seaweedBmpList.length; i++) {
                seaweedBmpList[i] = null;
            }
            for (Bitmap bmp : jellufishBmpList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < jellufishBmpList.length; i++) {
                jellufishBmpList[i] = null;
            }
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, whatever its state.
        return 1638956170;
    }
}
