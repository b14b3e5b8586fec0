/*
 * Shows a large heart that scales in and fades, plus small accents scattered around it, at a touch
 * point. The constructor refills two static path arrays for every instance, but loads the matching
 * bitmaps only when addCreateObjectRecord returns true; onRelease recycles and clears both arrays.
 * onTouch spawns two accents and one heart on the first call. It then runs two separate throttles,
 * lastAddTime for hearts and lastAddTime2 for accents, each adding one image after more than
 * duration/8 ms. addAnimImage alternates the two heart bitmaps through the index field, while
 * addAnimImage1 picks an accent at random.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class MOMHeartAnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[2];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Five accent paths, named 04 to 08 by the constructor.
     */
    private static String[] paths2 = new String[5];
    private static Bitmap[] bmps2 = new Bitmap[paths2.length];


    public MOMHeartAnimPart(Context context, long startTime) {
        super(context, startTime);
        // The loop index jumps to whatever appendNumberedName returns, so the loop ends only if
        // that value grows past the last slot.
        for(int i=0;i < paths.length;) {
            StringBuilder builder = new StringBuilder("touchanim/mom_heart/0");
            int next = androidx.fragment.app.AnimatorHelpers.appendNumberedName(i, 1, builder, ".webp");
            paths[i] = builder.toString();
            i = next;
        }
        for(int i=0;i < paths2.length;i++) {
            // i + 4 yields file numbers 04 through 08 for the five slots.
            paths2[i] = "touchanim/mom_heart/0" + (i + 4) + ".webp";
        }

        // The paths above are rebuilt for every instance, but the bitmaps load only when this
        // record check passes.
        if(addCreateObjectRecord(MOMHeartAnimPart.class)){
            for(int i = 0,len = paths.length;i < len;i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            for (int i = 0, len = paths2.length; i < len; i++) {
                bmps2[i] = getImageFromAssets(paths2[i]);
            }
        }
    }
    /**
     * Chooses the heart bitmap for the next addAnimImage call; it flips between 0 and 1 on each
     * call.
     */
    int index;
    int index2;
    private void addAnimImage(float x,float y, long startTime){
        if(bmps == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        // alternate between the two heart images
        if(index == 0) {
            bmpList.add(bmps[0]);
            index = 1;
        }else if(index == 1){
            bmpList.add(bmps[1]);
            index = 0;
        }
        animImage.setImages(bmpList);

        long startTime3 = startTime;
        long endTime3 = startTime + duration;
        long ev = endTime3;
        if(this.endTime < this.startTime + ev){
            this.endTime = this.startTime + ev;
        }
        animImage.setStartTime(startTime3);
        animImage.setEndTime(endTime3);

        animImage.setAlpha(255);
        // The heart is getIValueFromRelative of 90 to 119 wide; applyShowWidth returns the
        // matching height.
        int imageW = getIValueFromRelative(90 + random.nextInt(30));
        int imageH = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageW);

        // The result of setImageXAndRatio is passed as the second argument of placeImageYAndWidth,
        // whose returned list collects the remaining animators.
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(y, TouchAnimHelper.setImageXAndRatio(x, imageW / 2, animImage, imageH, 2), animImage, imageW);
        // Both axes grow from 0.3 to full size over the first quarter of duration, sharing one
        // accelerate interpolator.
        ObjectAnimator opa1 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.3f, 1f});
        AccelerateInterpolator accelerate = new AccelerateInterpolator();
        opa1.setInterpolator(accelerate);
        opa1.setDuration(duration/4);
        animators.add(opa1);
        ObjectAnimator opa2 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.3f, 1f});
        opa2.setInterpolator(accelerate);
        opa2.setDuration(duration / 4);
        animators.add(opa2);

        // LinearPlayAnimator plays three alpha stages in order: a 300 ms fade in, a hold for
        // duration−600, and a 300 ms fade out. They total duration, so the fade ends with the
        // image's window. A duration under 600 gives a negative hold, which setDuration rejects
        // with an exception.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 255});
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setDuration(300);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255});
        androidx.fragment.app.AnimatorHelpers.setLinear(objectAnimator2);
        objectAnimator2.setDuration(duration-600);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 0});
        objectAnimator3.setInterpolator(new LinearInterpolator());
        objectAnimator3.setDuration(300);
        animators.add(new LinearPlayAnimator(objectAnimator1, objectAnimator2, objectAnimator3));
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Spawns one small accent, chosen at random from the five, offset around the touch point and
     * faded with the same three-stage alpha as the heart.
     */
    private void addAnimImage1(float x,float y, long startTime){
        if(bmps2 == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        int ran = random.nextInt(bmps2.length);
        bmpList.add(bmps2[ran]);
        animImage.setImages(bmpList);

        long startTime3 = startTime;
        long endTime3 = startTime + duration;
        long ev = endTime3;
        if(this.endTime < this.startTime + ev){
            this.endTime = this.startTime + ev;
        }

        animImage.setStartTime(startTime3);
        animImage.setEndTime(endTime3);

        animImage.setAlpha(255);
        // Width is getIValueFromRelative(30) plus getIValueFromRelative of 0 to 9.
        int imageW = getIValueFromRelative(30)+getIValueFromRelative(random.nextInt(10));
        int imageH = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageW);

        // Each offset is getIValueFromRelative of 0–199 minus getIValueFromRelative(100), so it
        // reaches roughly that relative 100 in either direction.
        float px = getIValueFromRelative(random.nextInt(200)) - getIValueFromRelative(100);
        float py = getIValueFromRelative(random.nextInt(200)) - getIValueFromRelative(100);
        animImage.setX(x-imageW/2+px);
        animImage.setY(y-imageH/2+py);
        animImage.setShowWidth(imageW);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 255});
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setDuration(300);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255});
        androidx.fragment.app.AnimatorHelpers.setLinear(objectAnimator2);
        objectAnimator2.setDuration(duration-600);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 0});
        objectAnimator3.setInterpolator(new LinearInterpolator());
        objectAnimator3.setDuration(300);
        animators.add(new LinearPlayAnimator(objectAnimator1, objectAnimator2, objectAnimator3));

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        // Recycles and clears both bitmap arrays, only when the delete record check passes.
        if(delCreateObjectRecord(MOMHeartAnimPart.class)){
            for(Bitmap bmp : bmps){
                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for(int i = 0,len = bmps.length;i < len;i++){
                bmps[i] = null;
            }
            for(Bitmap bmp : bmps2){
                if(bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for(int i = 0,len = bmps2.length;i < len;i++){
                bmps2[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float uiX, float uiY, long time) {
        // The first call seeds both throttles with the same time, so neither fires again until
        // more than duration/8 ms later. For example, a duration of 1600 gives one heart and one
        // accent per 200+ ms of drag.
        if(isFirst){
            for(int i = 0;i < 2;i++) {
                addAnimImage1(uiX, uiY, time - this.startTime);
            }
            addAnimImage(uiX, uiY, time - this.startTime);
            isFirst = false;
            lastAddTime = time;
            lastAddTime2 = time;
        }
        if(Math.abs(time - lastAddTime2) > duration/8){
            addAnimImage1(uiX, uiY, time - this.startTime);
            lastAddTime2 = time;
        }
        if(Math.abs(time - lastAddTime) > duration/8){
            addAnimImage(uiX, uiY, time - this.startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // The same constant for every instance.
        return 8162564;
    }
}
