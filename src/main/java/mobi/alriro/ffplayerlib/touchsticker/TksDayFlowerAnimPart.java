/*
 * Spawns falling flower sprites around each touch point, drawn from two static bitmap sets:
 * paths1/bmps1 feed addAnimImage and paths2/bmps2 feed addAnimImage1. The bitmaps are shared by
 * all instances; the constructor decodes them only when addCreateObjectRecord returns true, and
 * onRelease recycles them only when delCreateObjectRecord returns true, so loading and release
 * follow those base-class records. Each sprite gets a random size, offset and rotation, then a 600
 * ms fade-in followed by a hold-and-fade lasting the rest of its showTime. Each sprite also pushes
 * the part's endTime forward so the part lasts until its last sprite ends.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class TksDayFlowerAnimPart extends AbsTouchAnimPart {
    private static String[] paths1 = {
            "touchanim/01_thanks/falling/1.png",
            "touchanim/01_thanks/falling/2.png",
            "touchanim/01_thanks/falling/3.png",
            "touchanim/01_thanks/falling/4.png",
            "touchanim/01_thanks/falling/5.png",
            "touchanim/01_thanks/falling/6.png"};
    private static String[] paths2 = {
            "touchanim/01_thanks/falling/7.png",
            "touchanim/01_thanks/falling/8.png"};

    /**
     * Static, so every instance reads the same arrays; onRelease sets the slots back to null so
     * that a later constructor reloads them.
     */
    private static Bitmap[] bmps1 = new Bitmap[paths1.length];
    private static Bitmap[] bmps2 = new Bitmap[paths2.length];

    public TksDayFlowerAnimPart(Context context, long videoTime) {
        super(context, videoTime);
        // When this returns false, no decoding happens and this instance uses bitmaps already
        // loaded by another instance.
        if(addCreateObjectRecord(TksDayFlowerAnimPart.class)) {
            for (int i = 0; i < paths1.length; i++) {
                bmps1[i] = getImageFromAssets(paths1[i]);
            }
            for (int i = 0; i < paths2.length; i++) {
                bmps2[i] = getImageFromAssets(paths2[i]);
            }
        }
    }

    private void addAnimImage(float startX, float startY, long clickOffsetTime) {
        if(bmps1 == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
        // With six bitmaps, length/2 is 3, so a first draw of 3 is drawn again once; the second
        // draw can still be 3, so index 3 is rarer but still possible.
        int index = random.nextInt(bmps1.length);
        if(index == bmps1.length/2){
            index = random.nextInt(bmps1.length);
        }
        imgs.add(bmps1[index]);
        animImage.setImages(imgs);

        // These times are local and relative to the part's start; with duration 2000 and click
        // offset 500, startTime is 2500 and endTime is 3500.
        long startTime = clickOffsetTime + duration;
        long endTime = startTime + duration/2;
        // The part's endTime only ever grows, to this.startTime plus this sprite's local endTime,
        // so the part outlives every sprite added so far.
        if(this.endTime < this.startTime + endTime){
            this.endTime =this.startTime + endTime ;
        }
        // The returned showTime sets the length of the alpha animators below.
        long showTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(endTime, clickOffsetTime, animImage, clickOffsetTime, endTime);

        int width;
        // Index 0–2 gets 100 plus up to 29 relative units, index 4–5 gets a fixed 50, and index 3
        // gets 40 plus up to 19.
        if(index < 3) {
            width = getIValueFromRelative(100) + getIValueFromRelative(random.nextInt(30));
        }else if(index != 3){
            width = getIValueFromRelative(50);
        }else{
            width = getIValueFromRelative(40) + getIValueFromRelative(random.nextInt(20));
        }
        int height = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, width);

        // The centre is shifted by up to 49 relative units either way on each axis, so sprites
        // scatter around the touch point instead of stacking on it.
        int halfImageW = width/2 + (random.nextInt(2) == 0? getIValueFromRelative(random.nextInt(50)):-getIValueFromRelative(random.nextInt(50)));
        int halfImageH = height/2 + (random.nextInt(2) == 0? getIValueFromRelative(random.nextInt(50)):-getIValueFromRelative(random.nextInt(50)));
        animImage.setX(startX - halfImageW);
        animImage.setY(startY - halfImageH);
        animImage.setShowWidth(width);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        // Single target angle between -99 and 99.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage,"rotate",new float[]{(random.nextInt(2) == 0? random.nextInt(100):-random.nextInt(100))});
        setAnim(rotateAnim,0);
        anims.add(rotateAnim);

        ObjectAnimator alphaAnim;
        // Values 0 or 1 (two chances in five) dim the sprite to brightness 45 and fade it in
        // steps; the other three keep full alpha until the last keyframe.
        int i = random.nextInt(5);
        if(i == 0 || i ==1){
            ObjectAnimator darkAnim = ObjectAnimator.ofInt(animImage,"brightness", new int[]{45});
            darkAnim.setDuration(0);
            anims.add(darkAnim);
            alphaAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{255,255,230,230,200,150,150,130,130,130,0});
            // Subtracting 600 leaves room for the 600 ms showAnim; with showTime 3000 this
            // animator gets 2400.
            setAnim(alphaAnim,showTime - 600);
        }else{
            alphaAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{255,255,255,255,255,255,255,255,255,255,0});
            setAnim(alphaAnim,showTime - 600);
        }

        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{0,255});
        setAnim(showAnim,600);

        // Both alpha animators go into one LinearPlayAnimator instead of being added separately;
        // their lengths, 600 and showTime − 600, add up to showTime.
        anims.add(new LinearPlayAnimator(showAnim, alphaAnim));
        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    /**
     * Draws from bmps2 at 40–49 relative units wide, always keeps full alpha until the fade, and
     * shifts each axis by 75–94 relative units so these sprites land away from the touch point.
     */
    private void addAnimImage1(float startX, float startY, long clickOffsetTime) {
        if(bmps2 == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> imgs = new ArrayList<Bitmap>();
        int index = random.nextInt(bmps2.length);
        imgs.add(bmps2[index]);
        animImage.setImages(imgs);

        long startTime = clickOffsetTime + duration;
        long endTime = startTime + duration/2;
        if(this.endTime < this.startTime + endTime){
            this.endTime =this.startTime + endTime ;
        }
        long showTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(endTime, clickOffsetTime, animImage, clickOffsetTime, endTime);

        // Random.nextInt throws IllegalArgumentException if getIValueFromRelative(10) is 0 or
        // less.
        int width = getIValueFromRelative(40) + random.nextInt(getIValueFromRelative(10));
        int height = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, width);

        int halfImageW = width/2 + (random.nextInt(2) == 0? (getIValueFromRelative(75) + getIValueFromRelative(random.nextInt(20))):-(getIValueFromRelative(75) + getIValueFromRelative(random.nextInt(20))));
        animImage.setX(startX - halfImageW);
        int halfImageH = height/2 + (random.nextInt(2) == 0? (getIValueFromRelative(75) + getIValueFromRelative(random.nextInt(20))):-(getIValueFromRelative(75) + getIValueFromRelative(random.nextInt(20))));
        animImage.setY(startY - halfImageH);
        animImage.setShowWidth(width);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage,"rotate",new float[]{(random.nextInt(2) == 0? random.nextInt(100):-random.nextInt(100))});
        setAnim(rotateAnim,0);
        anims.add(rotateAnim);

        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{255,255,255,255,255,255,255,255,255,255,0});
        setAnim(alphaAnim,showTime - 600);

        ObjectAnimator showAnim = ObjectAnimator.ofInt(animImage,"alpha", new int[]{0,255});
        setAnim(showAnim,600);

        anims.add(new LinearPlayAnimator(showAnim, alphaAnim));
        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long showTime) {
        // Every animator here passes 0 as the third argument; only the showTime differs.
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, showTime, 0);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksDayFlowerAnimPart.class)) {
            // The bitmaps are recycled first and then the slots are nulled, so no later access
            // sees a recycled bitmap.
            for (Bitmap bmp : bmps1) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps1.length; i++) {
                bmps1[i] = null;
            }
            for (Bitmap bmp : bmps2) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps2.length; i++) {
                bmps2[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long onTouchTime) {
        // The first touch sets lastAddTime to this touch, and the check below still passes with a
        // gap of 0, so the first touch adds three flower sprites and two small ones.
        if (isFirst) {
            addAnimImage(x, y, onTouchTime -startTime);
            addAnimImage1(x, y, onTouchTime -startTime);
            isFirst = false;
            lastAddTime = onTouchTime;
        }

        long offTimeMin = 0;
        // Because offTimeMin is 0 and the test is >=, this branch runs on every touch.
        if(Math.abs(onTouchTime - lastAddTime) >= offTimeMin){
            for (int i = 0; i < 2; i++) {
                addAnimImage(x, y, onTouchTime -startTime);
            }
            addAnimImage1(x, y, onTouchTime -startTime);
            lastAddTime = onTouchTime;
        }
    }

    // Constant hash for this animation type
    @Override
    public int hashCode() {
        return -854306177;
    }
}
