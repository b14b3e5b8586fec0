/*
 * Builds a Christmas frame effect from eighteen asset bitmaps, driven by touch events. Each
 * instance shares one static bitmap array, filled in the constructor and recycled in onRelease,
 * both gated by the base class's create/delete record calls. The first touch lays out a fixed
 * scene that slides in from the edges and stays until the end. Each later touch more than a tenth
 * of the duration after the last batch adds one drifting ornament, one falling flake and three
 * short-lived sparkles. Each sprite is an AnimImage with its own ObjectAnimators, and all of them
 * are collected in the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Christmas2020_04FramePart extends AbsTouchAnimPart {
    /**
     * Asset paths; position i in this array is the bitmap index used by every addIndexAnimImage
     * and addAnimImage call below.
     */
    private static String[] paths={
               "frame/christmas/frame04/1.png",
               "frame/christmas/frame04/2.png",
               "frame/christmas/frame04/3.png",
               "frame/christmas/frame04/4.png",
               "frame/christmas/frame04/5.png",
               "frame/christmas/frame04/6.png",
               "frame/christmas/frame04/7.png",
               "frame/christmas/frame04/8.png",
               "frame/christmas/frame04/9.png",
               "frame/christmas/frame04/10.png",
               "frame/christmas/frame04/11.png",
               "frame/christmas/frame04/12.png",
               "frame/christmas/frame04/13.png",
               "frame/christmas/frame04/14.png",
               "frame/christmas/frame04/15.png",
               "frame/christmas/frame04/16.png",
               "frame/christmas/frame04/17.png",
               "frame/christmas/frame04/18.png"};

    /**
     * Static, so every instance draws from the same decoded bitmaps; one instance's onRelease can
     * empty them for all.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_04FramePart(Context context, long time) {
        super(context, time);
        // Bitmaps are decoded only when addCreateObjectRecord returns true; otherwise the existing
        // static contents are reused.
        if (addCreateObjectRecord(Christmas2020_04FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(int g, int sg, long startTime) {
    	if(bmps==null) {
    		return;
    	}
    	
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();

        // Picks bitmap 11 or 12, since nextInt(2) yields 0 or 1.
        int num = 11+ random.nextInt(2);
        // After onRelease the slots are null or recycled, so this returns without adding anything.
        if(bmps[num] == null || bmps[num].isRecycled()){
            return;
        }
        bmpList.add(bmps[num]);
        animImage.setImages(bmpList);

        // Start is jittered by 0 to 299 ms so ornaments from one touch don't appear at once.
        startTime += random.nextInt(300);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);


        animImage.setAlpha(200);

        int showWidth = (int) 0 ;

        if(num == 0){
            showWidth = getIValueFromRelative(150)+getIValueFromRelative(random.nextInt(60));
        }else if(num == 2){
            showWidth = getIValueFromRelative(35)+getIValueFromRelative(random.nextInt(15));
        }else{
            showWidth = getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(40));
        }


        // nextInt needs a positive bound, so the canvas must be at least 1 pixel wide and high.
        animImage.setX(random.nextInt((int)canvasWidth));
        animImage.setShowWidth(showWidth);
        animImage.setY(random.nextInt((int)canvasHeight));
        // Initial tilt is between -29 and 29 degrees; a coin flip picks the sign.
        animImage.setRotate(random.nextInt(2)==0?-random.nextInt(30):random.nextInt(30));


        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        // advances the random sequence; the values are not used
        random.nextInt((int)canvasWidth);
        random.nextInt((int)canvasHeight);

        // Fades from a random start of 100 to 169 down to 0 over the whole life of the sprite.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 100+random.nextInt(70), 0);
        alphaAnim.setDuration(duration);
        anims.add(alphaAnim);

        // Spins by 50 to 99 degrees in a randomly chosen direction.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(2)==0?-50-random.nextInt(50):random.nextInt(50) + 50);
        rotateAnim.setDuration(duration);
        anims.add(rotateAnim);



        ObjectAnimator scaleAnim = null;
        ObjectAnimator scaleAnim2 = null;

        // A coin flip picks between shrinking to 0.3 with a swaying x motion and growing to 1.3
        // with a straight drift.
        int anum1 = random.nextInt(2);
        if(anum1 == 0) {
            scaleAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1, 0.3f);
            scaleAnim2 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 0.3f);

            int mx = 0;
            if(random.nextInt(2)==0){
                // Horizontal offset of 10 to 24 relative units, in either direction.
                mx = -(getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15)));
            }else{
                mx = getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15));
            }

            // With one value, the animator starts from the current x; CycleInterpolator(1) runs
            // one sine cycle, so x swings to +mx, back past the start to -mx, and returns to where
            // it began.
            ObjectAnimator animx = ObjectAnimator.ofFloat(animImage, "x", animImage.getX()+mx);
            animx.setDuration(duration);
            animx.setInterpolator(new CycleInterpolator(1));
            anims.add(animx);

            // Drifts down by 100 to 299 relative units over the duration.
            ObjectAnimator animy = ObjectAnimator.ofFloat(animImage, "y", animImage.getY()+getIValueFromRelative(100+random.nextInt(200))
                    );
            animy.setDuration(duration);
            anims.add(animy);

        }else if(anum1 == 1){
            scaleAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.3f);
            scaleAnim2 = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.3f);

            int mx = 0;
            if(random.nextInt(2)==0){
                mx = -(getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15)));
            }else{
                mx = getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15));
            }

            // Without an interpolator here, x moves once from its start to start+mx instead of
            // swaying.
            ObjectAnimator animx = ObjectAnimator.ofFloat(animImage, "x", animImage.getX()+mx);
            animx.setDuration(duration);
            anims.add(animx);

            ObjectAnimator animy = ObjectAnimator.ofFloat(animImage, "y", animImage.getY()+ getIValueFromRelative(random.nextInt(200)+100));
            animy.setDuration(duration);
            anims.add(animy);


        }

        // Both scale animators are set on either branch, so this check always passes with the
        // current two-way choice.
        if(scaleAnim!=null && scaleAnim2!=null) {
            scaleAnim.setDuration(duration);
            scaleAnim2.setDuration(duration);

            anims.add(scaleAnim);
            anims.add(scaleAnim2);
        }



        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void addAnimImage1(int g, int sg, long startTime) {
    	if(bmps==null) {
    		return;
    	}
    	
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();

        // Picks bitmap 15 or 16.
        int num = 15+ random.nextInt(2);
        if(bmps[num] == null || bmps[num].isRecycled()){
            return;
        }
        bmpList.add(bmps[num]);
        animImage.setImages(bmpList);

        // Example: startTime 2000 becomes 3000, then with duration 6000 it gains 0 to 99 ms and
        // ends 1500 ms later, a quarter of the duration. nextInt needs a positive bound, so
        // duration must be at least 60.
        startTime *= 1.5;
        startTime += random.nextInt((int)(duration/60));
        long endTime = (long) (startTime + duration/4);


        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        // The random 0 to 9 is added in raw pixels, not through getIValueFromRelative.
        int showWidth = getIValueFromRelative(10)+random.nextInt(10);

        animImage.setShowWidth(showWidth);
        int toX = random.nextInt((int)canvasWidth);
        int toY = random.nextInt((int)canvasHeight);
        animImage.setX(toX);
        animImage.setY(toY);


        // Coin flip: either fade in place from 100 to 149 down to 50, or drift sideways and down
        // while holding alpha 150 before fading to 0.
        int anum = random.nextInt(2);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();



        if(anum == 0) {
            ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 100+random.nextInt(50), 50);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            anims.add(animator);
        }else{
            // Sideways drift of up to 49 relative units in a random direction, paired with a fixed
            // 100-unit fall.
            ObjectAnimator animx = ObjectAnimator.ofFloat(animImage, "x", toX, toX+(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(50)):getIValueFromRelative(random.nextInt(50))));
            animx.setDuration(duration);
            anims.add(animx);
            ObjectAnimator animy = ObjectAnimator.ofFloat(animImage, "y", toY, toY+getIValueFromRelative(100));
            animy.setDuration(duration);
            anims.add(animy);
            // Three values, so alpha holds at 150 for the first half and fades to 0 in the second.
            ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 150, 150, 0);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            anims.add(animator);
        }




        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void addAnimImage2(int g, int sg, long startTime) {
    	if(bmps==null) {
    		return;
    	}
    	
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();

        // Uses the same two bitmaps as addAnimImage1, but lives for the full duration instead of a
        // quarter.
        int num = 15+ random.nextInt(2);
        if(bmps[num] == null || bmps[num].isRecycled()){
            return;
        }
        bmpList.add(bmps[num]);
        animImage.setImages(bmpList);

        startTime *= 1.5;
        startTime += random.nextInt((int)(duration/60));
        long endTime = (long) (startTime + duration);


        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        int showWidth = getIValueFromRelative(10)+random.nextInt(10);


        animImage.setShowWidth(showWidth);
        int toX = random.nextInt((int)canvasWidth);
        // Start height is halved, so flakes begin in the upper half of the canvas.
        int toY = random.nextInt((int)canvasHeight)/2;
        animImage.setX(toX);
        animImage.setY(toY);


        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();



        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 180, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        anims.add(animator);

        // Falls from its start to the bottom edge while fading from 180 to 0.
        ObjectAnimator animy = ObjectAnimator.ofFloat(animImage, "y", toY, canvasHeight);
        animy.setDuration(duration);
        anims.add(animy);




        animImage.setAnimators(anims);
        animImages.add(animImage);
    }


    /**
     * Adds one sprite that slides from (x, y) to (toX, toY) and, with an end time of
     * Long.MAX_VALUE, stays on screen after arriving.
     */
    private void addBitmapAnimImage(Bitmap bmp,float x,float y,float toX,float toY,float rotate,float width,long startTime){
        if(bmp==null || bmp.isRecycled()){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setX(x);
        animImage.setY(y);
        animImage.setShowWidth(width);
        animImage.setRotate(rotate);
        animImage.setStartTime(startTime);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAnimators(anims);
        animImage.setAlpha(255);

        ObjectAnimator animx = ObjectAnimator.ofFloat(animImage, "x", x, toX);
        animx.setDuration(duration);
        animx.setInterpolator(new DecelerateInterpolator());
        anims.add(animx);
        ObjectAnimator animy = ObjectAnimator.ofFloat(animImage, "y", y, toY);
        animy.setDuration(duration);
        animy.setInterpolator(new DecelerateInterpolator());
        anims.add(animy);

        animImages.add(animImage);
    }

    /**
     * Builds the persistent scene of the first touch; positions mix canvas fractions with relative
     * sizes so the layout scales with the canvas.
     */
    private void addFirstAnimImage(float x,float y,long startTime){
        float w = canvasWidth/3;

        for(int i= 0;i<3;i++){
            // Three copies of bitmap 17, each a third of the canvas wide, drop from just above the
            // top to y = 0; for a 900-wide canvas they sit at x 0, 300 and 600.
            addIndexAnimImage(17,w*i,-w,w*i,0,0,w,startTime);
        }

        float w1 = getFValueFromRelative(275);

        float w2 = getFValueFromRelative(175);
        float w3 = getFValueFromRelative(150);
        float w4 = getFValueFromRelative(125);
        float w5 = getFValueFromRelative(100);
        float w6 = getFValueFromRelative(70);
        getFValueFromRelative(50);
        float w8 = getFValueFromRelative(20);


        // Every remaining sprite starts at or below the bottom edge and rises to rest just above
        // it.
        addIndexAnimImage(18,-w5,getPercentY(1f),-w8,getPercentY(1)-w3,0,w5,startTime);
        addIndexAnimImage(1,getPercentX(0.875f),getPercentY(1)+w3,getPercentX(0.85f),getPercentY(1)-w3,0,w2,startTime);

        addIndexAnimImage(4,-w8,getPercentY(1f),0,getPercentY(1)-w4+w8,0,w1,startTime);
        addIndexAnimImage(4,w4,getPercentY(1f),w4,getPercentY(1)-w4+w8,0,w1,startTime);
        addIndexAnimImage(4,w1-w8,getPercentY(1f),w1,getPercentY(1)-w8-w4,0,w1,startTime);

        addIndexAnimImage(4,w1*2-w1/2,getPercentY(1f),w1*2-w1/2+w8,getPercentY(1)-w4,0,w1,startTime);
        addIndexAnimImage(4,w1*3,getPercentY(1f),w1*3,getPercentY(1)-w4-w8,0,w1,startTime);
        addIndexAnimImage(4,w1*2.5f,getPercentY(1f),w1*2.5f,getPercentY(1)-w4+w8,0,w1,startTime);
        addIndexAnimImage(4,w1*3.75f,getPercentY(1f),w1*3.75f,getPercentY(1)-w4+w8,0,w1,startTime);
        addIndexAnimImage(4,w1*4.5f,getPercentY(1f),w1*4.5f,getPercentY(1)-w4-w8,0,w1,startTime);

        addIndexAnimImage(10,-w6,getPercentY(1)-w1,-w8,getPercentY(1)-w1,0,w6,startTime);
        addIndexAnimImage(9,getPercentX(1)+w5,getPercentY(1)-w1,getPercentX(1)-w6,getPercentY(0.95f)-w1,-10,w5,startTime);
        addIndexAnimImage(18,getPercentX(0.45f),getPercentY(1)+w6,getPercentX(0.485f),getPercentY(1)-w4,-10,w5,startTime);
        addIndexAnimImage(5,getPercentX(0.15f),getPercentY(1)+w6,getPercentX(0.125f),getPercentY(1)-w3,0,w5,startTime);

        addIndexAnimImage(0,getPercentX(0.075f),getPercentY(1)+w6,getPercentX(0.075f),getPercentY(1)-w6,0,w6,startTime);
        addIndexAnimImage(3,getPercentX(0.35f),getPercentY(1)+w3,getPercentX(0.35f),getPercentY(1)-w2,0,w6,startTime);
        addIndexAnimImage(9,getPercentX(0.29f),getPercentY(1)+w3,getPercentX(0.265f),getPercentY(1)-w4,0,w4,startTime);

        addIndexAnimImage(8,getPercentX(0.3f),getPercentY(1)+w3,getPercentX(0.41f),getPercentY(1)-w6,0,w6,startTime);
        addIndexAnimImage(6,getPercentX(0.7f),getPercentY(1)+w3,getPercentX(0.7f),getPercentY(1)-w5,0,w5,startTime);
        addIndexAnimImage(7,getPercentX(0.6f),getPercentY(1)+w3,getPercentX(0.6f),getPercentY(1)-w6,0,w6,startTime);
        addIndexAnimImage(2,getPercentX(0.65f),getPercentY(1)+w3,getPercentX(0.65f),getPercentY(1)-w3,0,w6,startTime);


    }

    private void addIndexAnimImage(int index,float x,float y,float toX,float toY,float rotate,float width,long startTime){
        // An index past the end of the array, such as 18 with eighteen paths, adds nothing.
        if(bmps!=null && bmps.length>index){
            addBitmapAnimImage(bmps[index],x, y, toX, toY, rotate, width, startTime);
        }
    }

    private float getPercentX(float percent){
        return canvasWidth * percent;
    }

    private float getPercentY(float percent){
        return canvasHeight * percent;
    }

    @Override
    public void onRelease() {
        // Only recycles when delCreateObjectRecord returns true, because the bitmaps are shared
        // across instances.
        if (delCreateObjectRecord(Christmas2020_04FramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }

            for (int i = 0; i < bmps.length; i++) {
                // Nulling the slots makes the per-sprite null checks skip drawing after release.
                bmps[i] = null;
            }

        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {


        // The first touch builds the scene with start time 0 and sets lastAddTime to this touch,
        // so the check below sees a gap of 0 and adds no batch on the same touch.
        if (isFirst) {
            addFirstAnimImage(x, y, 0);
            isFirst = false;
            lastAddTime = touchTime;
        }


        // Throttle: with duration 6000 a new batch is added only when touches are more than 600 ms
        // apart.
        if (Math.abs(touchTime-lastAddTime)>duration/10 ) {


            // Times passed on are relative to this part's startTime.
            addAnimImage(0, 0, touchTime-startTime);
            addAnimImage2(0,0,touchTime-startTime);

            for(int i=0;i<3;i++){
                addAnimImage1(0,0,touchTime-startTime);
            }


            lastAddTime = touchTime;
        }
    }

    @Override
    public int hashCode() {
        // A fixed value, so every instance of this class hashes alike.
        return -779269637;
    }

}
