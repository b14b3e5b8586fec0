/*
 * Spawns a feather sprite at each throttled touch point, choosing one of nine shared bitmaps at
 * random. Each feather has a fixed size and a random starting rotation, and its only animation is
 * a fade in followed by a fade out. As with the other parts, the static bitmaps load when
 * addCreateObjectRecord returns true and are recycled when delCreateObjectRecord returns true. A
 * spawn pushes endTime later to cover its own lifetime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class TksDayLeaf02AnimPart extends AbsTouchAnimPart{
    private static String[] paths = {
            "touchanim/01_thanks/feather/01.png",
            "touchanim/01_thanks/feather/02.png",
            "touchanim/01_thanks/feather/03.png",
            "touchanim/01_thanks/feather/04.png",
            "touchanim/01_thanks/feather/05.png",
            "touchanim/01_thanks/feather/06.png",
            "touchanim/01_thanks/feather/07.png",
            "touchanim/01_thanks/feather/08.png",
            "touchanim/01_thanks/feather/09.png"
    };

    /**
     * One shared slot per asset path, filled only by the constructor that passes the record check.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public TksDayLeaf02AnimPart(Context context, long offsetTime) {
        super(context, offsetTime);
        if(addCreateObjectRecord(TksDayLeaf02AnimPart.class)){
            for(int i = 0; i < paths.length; i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float fromX, float fromY, long offsetTime) {
        if(bmps == null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int i = random.nextInt(bmps.length);
        images.add(bmps[i]);
        animImage.setImages(images);
        // Lifetime is 1.5 × duration plus the touch offset, and it extends endTime when it runs
        // past it.
        long animTime = duration + duration / 2 + offsetTime;
        if(endTime < startTime + animTime){
            this.endTime = startTime + animTime;
        }
        long animTmie = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(animTime, offsetTime, animImage, offsetTime, animTime);

        int size = getIValueFromRelative(80);
        int ratio = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, (float) size);
        // The start angle is 0..359 degrees and stays fixed, because no rotation animator is
        // added.
        animImage.setRotate(random.nextInt(360));
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(fromY,
                TouchAnimHelper.setImageXAndRatio(fromX, size / 2, animImage, ratio, 2), animImage, (float) size);

        //alpha
        ObjectAnimator fadeOut = ObjectAnimator.ofInt(animImage,
                "alpha", new int[]{255, 255, 255, 255, 255,
                        255, 255, 255, 100, 0, 0});

        // The 11 keyframes are evenly spaced, so full opacity holds for the first 70% and then
        // drops to 0. For example, with animTmie 3600 this runs 3000 ms and stays opaque for 2100
        // ms.
        setAnim(fadeOut, animTmie - 600);

        ObjectAnimator fadeIn = ObjectAnimator.ofInt(animImage, "alpha",
                new int[]{0, 255});
        // Together, 600 ms for the fade in and animTmie − 600 ms for the fade out add up to the
        // whole lifetime.
        setAnim(fadeIn, 600);

        LinearPlayAnimator linearPlayAnimator = new LinearPlayAnimator(fadeIn, fadeOut);

        animators.add(linearPlayAnimator);
        animImage.setAnimators(animators);

        animImages.add(animImage);

    }
    private void setAnim(ObjectAnimator animator, long during) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animator, during, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and their slots nulled only when the record call returns
        // true.
        if(delCreateObjectRecord(TksDayLeaf02AnimPart.class)){
            for(Bitmap b : bmps){
                if(b != null && !b.isRecycled()){
                    b.recycle();
                }
            }
            for(int i = 0; i < bmps.length; i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long offsetTime) {
        // The first touch always spawns a feather; the zero gap that follows fails the 100 ms
        // check, so it does not spawn a duplicate.
        if(isFirst){
            addAnimImage(x, y, offsetTime - startTime);
            isFirst = false;
            lastAddTime = offsetTime;
        }
        // After that, a new feather appears only once at least 100 ms have passed since the last
        // one.
        if(Math.abs(offsetTime - lastAddTime) >= 100){
            addAnimImage(x, y, offsetTime - startTime);
            lastAddTime = offsetTime;
        }
    }
    @Override
    public int hashCode() {
        return -1619343100;
    }
}
