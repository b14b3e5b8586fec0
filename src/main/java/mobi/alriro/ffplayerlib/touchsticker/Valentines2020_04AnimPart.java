/*
 * Spawns bursts of small images at touch points, each placed near the touch and animated with one
 * of seven random mixes of fading, spinning and scaling. The 26 bitmaps live in static fields
 * shared by every instance. They are filled in the constructor and recycled in onRelease, with
 * each step gated by the create-object record calls. onTouch allows at most one burst per 100 ms
 * and calls addAnimImage two or three times per burst. addAnimImage builds an AnimImage, appends
 * it to animImages and pushes endTime later to cover it.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class Valentines2020_04AnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[26];
    private static Bitmap[] bitmaps = new Bitmap[paths.length];


    public Valentines2020_04AnimPart(Context context, long start) {
        super(context, start);

        for (int i = 0; i < paths.length; i++) {
            paths[i] = "touchanim/valentines_2020_04/0"+(i+1)+".webp";
        }
        // The static bitmaps are loaded only when addCreateObjectRecord returns true; otherwise
        // this instance uses whatever the shared array already holds.
        if (addCreateObjectRecord(Valentines2020_04AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {

                bitmaps[i] = getImageFromAssets(paths[i]);
            }
        }

    }

    private void addAnimImage(float x, float y, long time,int p) {
        if (bitmaps == null) return;
        // Any of the 26 indices can be chosen; a slot that is null or recycled makes this spawn
        // return without adding an image.
        int next =random.nextInt(bitmaps.length);
        Bitmap imgBitmap = bitmaps[next];
        if (imgBitmap == null||imgBitmap.isRecycled()) {
            return;
        }

        final AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> updateBitmaps = new ArrayList<>();
        updateBitmaps.add(imgBitmap);
        animImage.setImages(updateBitmaps);
        // time is relative to startTime, so the absolute endTime is raised to startTime + time +
        // duration only when that is later.
        long effectiveEndTime = time+duration;
        if(endTime<startTime+effectiveEndTime){
            endTime = startTime+effectiveEndTime;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(effectiveEndTime);
        float imageWidth;
        // Indices 5, 9, 10, 11 and 19 are drawn 30 relative units wide; all others are 50.
        if (next==9||next==10||next==11||next==19||next==5){
            imageWidth =  getFValueFromRelative(30f);
        }else {
            imageWidth =  getFValueFromRelative(50f);
        }
        animImage.setShowWidth(imageWidth);
        float posX;
        float posY;
        // The burst index p sets the jitter direction: even p moves 0 to 19 relative units down
        // and right, odd p moves up and left, so in a burst of three the images land +, -, +.
        int pm = p%2==0?1:-1;
        posX = x + getFValueFromRelative(random.nextInt(20)) * pm;
        int pm1 = p%2==0?1:-1;
        posY = y + getFValueFromRelative(random.nextInt(20)) * pm1;
        animImage.setX(posX);
        animImage.setY(posY);

        animImage.setAlpha(255);

        // Sets a random starting angle from 0 to 359 degrees.
        animImage.setRotate(random.nextInt(360));
        final ArrayList<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator fadeOutAnim = null;
        ObjectAnimator rotateAnim = null;
        ObjectAnimator scaleJXAnim = null;
        ObjectAnimator scaleDJXAnim = null;
        ObjectAnimator scaleJYAnim = null;
        ObjectAnimator scaleDJYAnim = null;

        // Picks one of seven effect sets; the final else handles value 6.
        int game = random.nextInt(7);
        if (game == 0){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0,100, 255, 0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "yScale",0.2f,1);
        }else if (game==1){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 360,0);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,0.2f);
            scaleDJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,1.3f);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,1.3f);
        }else if (game==2){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 150,260);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,0.2f);
            scaleDJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,1.2f);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,1.2f);
        }else if (game==3){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 300,100);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",0.2f,1,0.2f);
            scaleDJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,0.5f,0.5f);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,0.5f,0.5f);
        }else if (game==4){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0,260);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,0.3f,0.3f);
        }else if (game==5){
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,255,130,100,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 90,200);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "yScale",0.3f,1,0.2f);
            scaleDJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,1.4f);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,1.4f);
        }else{
            fadeOutAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,200,0);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0,300);
            scaleJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",0.2f,1,0.2f);
            scaleDJXAnim = ObjectAnimator.ofFloat(animImage, "xScale",1,1.4f);
            scaleDJYAnim = ObjectAnimator.ofFloat(animImage, "yScale",1,1.4f);
        }
        // The accelerating scales are added only as a pair, so branches 0 and 4, which leave
        // scaleDJXAnim null, get none.
        if (scaleDJXAnim!=null&&scaleDJYAnim!=null){
            scaleDJXAnim.setDuration(duration);
            scaleDJYAnim.setDuration(duration);
            scaleDJXAnim.setInterpolator(new AccelerateInterpolator());
            scaleDJYAnim.setInterpolator(new AccelerateInterpolator());
            animators.add(scaleDJXAnim);
            animators.add(scaleDJYAnim);
        }
        if (fadeOutAnim!=null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(fadeOutAnim,duration,animators,fadeOutAnim);
        }
        if (rotateAnim!=null){
            // Each spin lasts duration - 200 plus 0 to 199 ms and repeats forever, for example 800
            // to 999 ms for a duration of 1000, so the images in one burst drift out of step.
            rotateAnim.setDuration(duration-200+ random.nextInt(Math.round(200f)));
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
            animators.add(rotateAnim);
        }
        if (scaleJXAnim!=null){
            // The looping scale is handed duration, INFINITE and REVERSE, so it keeps running back
            // and forth for the image's life.
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(scaleJXAnim,duration,ValueAnimator.INFINITE,ValueAnimator.REVERSE);

            animators.add(scaleJXAnim);
        }
        if (scaleJYAnim!=null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(scaleJYAnim,duration,ValueAnimator.INFINITE,ValueAnimator.REVERSE);
            animators.add(scaleJYAnim);
        }


        animImage.setAnimators(animators);
        animImages.add(animImage);

    }


    @Override
    public void onRelease() {
        if (delCreateObjectRecord(Valentines2020_04AnimPart.class)) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {
        // At most one burst per 100 ms; a burst has 2 or 3 images, and each gets its loop index as
        // p to set its jitter direction.
        if (Math.abs(currentTime - lastAddTime) >= 100) {
            int p = random.nextInt(2)+2;
            for (int i = 0;i<p;i++){
                addAnimImage(x, y,currentTime - startTime,i);
            }
            lastAddTime = currentTime;
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed constant, so every instance reports the same hash code.
        return -1963399314;
    }
}
