/*
 * Builds a touch-driven overlay of animated images: hearts, balloons and clouds drift across the
 * canvas, and four love images settle in a row and keep pulsing. The constructor fills four static
 * bitmap arrays from assets, shared by all instances, and onRelease recycles them. Each add method
 * wraps one bitmap in an AnimImage with a start and end time, a position, a size and its
 * animators, then pushes it to the front of animImages. onTouch seeds the scene on its first call
 * and then tops up clouds, hearts and balloons on separate time intervals.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

public class MOMLoveFramePart extends AbsTouchAnimPart {

    /**
     * showTime of the last heart and balloon batch in onTouch, compared against duration/4.
     */
    private long lastAddTime;
    /**
     * showTime of the last cloud added in onTouch, compared against duration/2.
     */
    private long lastAddTime2;

    private static String[] lovePaths=new String[]{
            "frame/mom_love/01.webp",
            "frame/mom_love/02.webp",
            "frame/mom_love/03.webp",
            "frame/mom_love/04.webp",

    };

    /**
     * Static, so all instances share these bitmaps; the constructor loads them only when
     * addCreateObjectRecord returns true, and onRelease recycles and nulls them.
     */
    private static Bitmap loveBmps[]=new  Bitmap[lovePaths.length];
    /**
     * Cycles 0,1,2,3 and picks both the bitmap and the fixed slot in addLoveAnimImage, so its
     * range must match the four love paths.
     */
    private int loveFlag=0;

    private static String[] balloonPaths=new String[]{
            "frame/mom_love/05.webp",
            "frame/mom_love/06.webp",
            "frame/mom_love/07.webp",
    };
    private static Bitmap balloonBmps[]=new  Bitmap[balloonPaths.length];
    /**
     * Despite its name, this counter picks the vertical band for clouds in addCloudAnimImage.
     */
    private int balloonFlag=0;

    private static String[] cloudPaths=new String[]{
            "frame/mom_love/08.png",
            "frame/mom_love/09.png",
    };
    private static Bitmap cloudBmps[]=new  Bitmap[cloudPaths.length];
    /**
     * Despite its name, this counter picks the horizontal quarter for balloons in
     * addBalloonAnimImage.
     */
    private int cloudFlag=0;

    private static String[] heartPaths=new String[]{
            "frame/mom_love/10.png",
            "frame/mom_love/11.webp",
    };
    private static Bitmap heartBmps[]=new  Bitmap[heartPaths.length];
    /**
     * Cycles 0..3 to pick the horizontal quarter for each new heart.
     */
    private int heartFlag=0;

    public MOMLoveFramePart(Context context, long startTime) {
        super(context, startTime);
        // Assigned before the record check, so every instance gets its own list even when it skips
        // loading bitmaps.
        animImages = new LinkedList<>();
        // On false, loading is skipped and the shared static arrays are used as they already
        // stand.
        if(!addCreateObjectRecord(MOMLoveFramePart.class)) {
            return;
        }
        for (int i = 0; i < heartPaths.length; i++) {
            heartBmps[i] = getImageFromAssets(heartPaths[i]);
        }
        for (int i = 0; i < lovePaths.length; i++) {
            loveBmps[i] = getImageFromAssets(lovePaths[i]);
        }
        for (int i = 0; i < balloonPaths.length; i++) {
            balloonBmps[i] = getImageFromAssets(balloonPaths[i]);
        }
        for (int i = 0; i < cloudPaths.length; i++) {
            cloudBmps[i] = getImageFromAssets(cloudPaths[i]);
        }
    }

    @Override
    public int hashCode() {
        // A fixed value, so every instance of this class has the same hash code.
        return 1116337795;
    }

    /**
     * Adds one balloon that starts in a rotating quarter of the width, rises by half the canvas
     * height over duration, and fades in, holds and fades out.
     */
    private void addBalloonAnimImage(float x, float y, long showTime){
        if(balloonBmps==null){
            return;
        }
        AnimImage animImage=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int index=random.nextInt(balloonBmps.length);
        bitmaps.add(balloonBmps[index]);
        animImage.setImages(bitmaps);
        int d= (int) duration;
        long dd=d;
        // The start is delayed by a random amount below duration/4; with duration 2000 the image
        // appears 0 to 499 ms after showTime.
        long st=showTime+random.nextInt((int) duration/4);
        long et=st+dd;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        int w= (int) canvasWidth;
        // Clamping to 20 keeps w/4 at 5 or more, so the random bound below stays positive on a
        // tiny canvas.
        if(w<20){
            w=20;
        }
        int baseSize=random.nextInt((int) 20);
        int size0=50+baseSize;
        int size=getIValueFromRelative(size0);
        animImage.setShowWidth(size);
        float xx=0;
        float yy=0;
        // Quarters are used in the order 1st, 3rd, 2nd, 4th; with w=1080 and cloudFlag 1, xx falls
        // in 540..809 minus half the size, which centres the image on that point.
        if(cloudFlag==0){
            xx=random.nextInt(w/4)-size/2;
            cloudFlag=1;
        }else if(cloudFlag==1){
            xx=random.nextInt(w/4)+w/2-size/2;
            cloudFlag=2;
        }else if(cloudFlag==2){
            xx=random.nextInt(w/4)+w/4-size/2;
            cloudFlag=3;
        }else if(cloudFlag==3){
            xx=random.nextInt(w/4)+w*3/4-size/2;
            cloudFlag=0;
        }
        // Starts anywhere in the upper three quarters, shifted up by its own size.
        yy=random.nextInt((int) ((canvasHeight*3)/4))-size;
        animImage.setX(xx);
        animImage.setY(yy);
        List<ValueAnimator> valueAnimators=new ArrayList<>();

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImage, "y", yy, yy - canvasHeight / 2);
        setAnim(animatorY, dd);
        valueAnimators.add(animatorY);

        // The three alpha steps last 300, d-600 and 300 ms, adding up to d, the same span as the
        // rise; duration must be at least 600 ms, since setDuration rejects a negative value.
        ObjectAnimator alphaAnimator0 = ObjectAnimator.ofInt(animImage, "alpha",0,255);
        setAnim(alphaAnimator0,300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha",255,255);
        setAnim(alphaAnimator,d-600);

        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofInt(animImage, "alpha",255,0);
        setAnim(alphaAnimator1, 300);

        LinearPlayAnimator alphaAnimators=new LinearPlayAnimator(alphaAnimator0,alphaAnimator,alphaAnimator1);
        valueAnimators.add(alphaAnimators);
        // Starts invisible so nothing shows before the fade-in animator sets alpha.
        animImage.setAlpha(0);
        animImage.setAnimators(valueAnimators);


        // The new image goes to the head of the list, ahead of the older ones.
        if(animImages instanceof LinkedList) {
            ((LinkedList)animImages).addFirst(animImage);
        }
    }

    /**
     * Adds one cloud that lives for twice duration, enters from the right half and slides left
     * while shrinking slightly, with a random peak alpha.
     */
    private void addCloudAnimImage(float x, float y,long showTime){
        if(cloudBmps==null){
            return;
        }
        AnimImage animImage=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int index=random.nextInt(cloudBmps.length);
        bitmaps.add(cloudBmps[index]);
        animImage.setImages(bitmaps);
        int d= (int) (2*duration);
        long dd=d;
        long st=showTime+random.nextInt((int) duration/4);
        long et=st+dd;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        // Clouds are placed only in the top half of the canvas; the clamp keeps h/4 positive.
        int h= (int) canvasHeight/2;
        if(h<20){
            h=20;
        }
        int baseSize=random.nextInt((int) 10);
        int size0=150+baseSize;
        int size=getIValueFromRelative(size0);
        float size1=size;
        animImage.setShowWidth(size1);
        float xx=0;
        float yy=0;
        // Same 1st, 3rd, 2nd, 4th band order as balloons, applied vertically within the top half.
        if(balloonFlag==0){
            yy=random.nextInt(h/4)-size/2;
            balloonFlag=1;
        }else if(balloonFlag==1){
            yy=random.nextInt(h/4)+h/2-size/2;
            balloonFlag=2;
        }else if(balloonFlag==2){
            yy=random.nextInt(h/4)+h/4-size/2;
            balloonFlag=3;
        }else if(balloonFlag==3){
            yy=random.nextInt(h/4)+h*3/4-size/2;
            balloonFlag=0;
        }
        // Starts between the canvas centre and the right edge, pushed further right by the cloud's
        // width; x is set here only through animatorX.
        xx=canvasWidth/2+random.nextInt((int) canvasWidth/2)+size1;
        animImage.setY(yy);
        List<ValueAnimator> valueAnimators=new ArrayList<>();

        // Shrinks the width by 20 relative units over the full lifetime.
        ObjectAnimator animatorsize = ObjectAnimator.ofFloat(animImage, "showWidth", size1, size1 - getIValueFromRelative(20));
        setAnim(animatorsize, dd);
        valueAnimators.add(animatorsize);

        // Moves left by 1080 relative units over the full lifetime.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImage, "x", xx, xx - getIValueFromRelative(1080));
        setAnim(animatorX, dd);
        valueAnimators.add(animatorX);

        // Each cloud gets its own peak alpha a, used by all three alpha steps so it fades in to a,
        // holds and fades out from a.
        int a=random.nextInt(230)+30;
        ObjectAnimator alphaAnimator0 = ObjectAnimator.ofInt(animImage, "alpha",0,a);
        setAnim(alphaAnimator0,300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha",a,a);
        setAnim(alphaAnimator,d-600);

        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofInt(animImage, "alpha",a,0);
        setAnim(alphaAnimator1, 300);

        LinearPlayAnimator alphaAnimators=new LinearPlayAnimator(alphaAnimator0,alphaAnimator,alphaAnimator1);
        valueAnimators.add(alphaAnimators);
        animImage.setAlpha(0);
        animImage.setAnimators(valueAnimators);


        if(animImages instanceof LinkedList) {
            ((LinkedList)animImages).addFirst(animImage);
        }
    }

    /**
     * Adds one small heart near the bottom that rises 500 relative units while fading from full
     * alpha to zero over duration.
     */
    private void addHeartnAnimImage(float x, float y,long showTime){
        if(balloonBmps==null){
            return;
        }
        AnimImage animImage=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        // The bitmap is drawn at random from heartBmps, so only its two entries can be picked.
        int index=random.nextInt(heartBmps.length);
        bitmaps.add(heartBmps[index]);
        animImage.setImages(bitmaps);
        long st=showTime+random.nextInt((int) duration/4);
        int d= (int) duration;
        long dd=d;
        long et=st+dd;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        int w= (int) canvasWidth;
        if(w<20){
            w=20;
        }
        int baseSize=random.nextInt((int) 10);
        int size0=30+baseSize;
        int size=getIValueFromRelative(size0);
        float size1=size;
        animImage.setShowWidth(size1);
        float xx=0;
        float yy=0;
        if(heartFlag==0){
            xx=random.nextInt(w/4)-size/2;
            heartFlag=1;
        }else if(heartFlag==1){
            xx=random.nextInt(w/4)+w/2-size/2;
            heartFlag=2;
        }else if(heartFlag==2){
            xx=random.nextInt(w/4)+w/4-size/2;
            heartFlag=3;
        }else if(heartFlag==3){
            xx=random.nextInt(w/4)+w*3/4-size/2;
            heartFlag=0;
        }
        // Starts in the bottom fifth plus its own size, so it may begin partly below the lower
        // edge; canvasHeight must be at least 5 for a positive bound.
        yy=random.nextInt((int) (canvasHeight/5))+canvasHeight*4/5+size1;
        animImage.setX(xx);
        animImage.setY(yy);
        List<ValueAnimator> valueAnimators=new ArrayList<>();

        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImage, "y", yy, yy - getFValueFromRelative(500));
        setAnim(animatorY,  dd);
        valueAnimators.add(animatorY);

        // One alpha step spans the whole lifetime, so the heart is fully opaque at start and gone
        // at its end time.
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofInt(animImage, "alpha",255,0);
        setAnim(alphaAnimator1,  dd);



        LinearPlayAnimator alphaAnimators=new LinearPlayAnimator(alphaAnimator1);
        valueAnimators.add(alphaAnimators);
        animImage.setAlpha(0);
        animImage.setAnimators(valueAnimators);


        if(animImages instanceof LinkedList) {
            ((LinkedList)animImages).addFirst(animImage);
        }
    }

    /**
     * Adds one love image at the next of four fixed slots; it never expires and pulses in scale
     * forever.
     */
    private void addLoveAnimImage(float x, float y, long showTime){
        if(loveBmps==null){
            return;
        }
        AnimImage animImage=new AnimImage(context);

        List<Bitmap> bitmaps=new ArrayList<>();
        // loveFlag is read before the position block advances it, so bitmap i always lands in slot
        // i.
        bitmaps.add(loveBmps[loveFlag]);

        animImage.setImages(bitmaps);
        long st=showTime+random.nextInt((int) duration/4);
        // Long.MAX_VALUE keeps the image for the rest of playback, which is why onTouch adds love
        // images only on its first call.
        long et=Long.MAX_VALUE;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        int w= (int) canvasWidth;
        if(w<20){
            w=20;
        }
        int size=getIValueFromRelative(110);
        animImage.setShowWidth(size);
        float xx=0;
        float yy=0;
        // Slots are centred at w/8, 3w/8, 5w/8 and 7w/8 around mid-height with vertical offsets
        // -60, +60, -70 and 0; with w=1080, slot 1 has xx = 405 - size/2.
        if(loveFlag==0){
            xx=w/8-size/2;
            yy=canvasHeight/2-size/2-getIValueFromRelative(60);
            loveFlag=1;
        }else if(loveFlag==1){
            xx=w/4+w/8-size/2;
            yy=canvasHeight/2-size/2+getIValueFromRelative(60);
            loveFlag=2;
        }else if(loveFlag==2){
            xx=w/2+w/8-size/2;
            yy=canvasHeight/2-size/2-getIValueFromRelative(70);
            loveFlag=3;
        }else if(loveFlag==3){
            xx=w*3/4+w/8-size/2;
            yy=canvasHeight/2-size/2;
            loveFlag=0;
        }
        animImage.setX(xx);
        animImage.setY(yy);
        List<ValueAnimator> valueAnimators=new ArrayList<>();

        // Scales 1 to 1.2 and back every second without end; the yScale animator below matches it
        // so the image grows evenly.
        ObjectAnimator animatorscaleX = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 1.2f);
        animatorscaleX.setDuration(1000);
        animatorscaleX.setInterpolator(new LinearInterpolator());
        animatorscaleX.setRepeatMode(ValueAnimator.REVERSE);
        animatorscaleX.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimators.add(animatorscaleX);

        ObjectAnimator animatorscaleY = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 1.2f);
        animatorscaleY.setDuration(1000);
        animatorscaleY.setInterpolator(new LinearInterpolator());
        animatorscaleY.setRepeatMode(ValueAnimator.REVERSE);
        animatorscaleY.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimators.add(animatorscaleY);


        // Only a 300 ms fade-in, after which alpha stays at 255.
        ObjectAnimator alphaAnimator0 = ObjectAnimator.ofInt(animImage, "alpha",0,255);
        setAnim(alphaAnimator0, 300);

        LinearPlayAnimator alphaAnimators=new LinearPlayAnimator(alphaAnimator0);
        valueAnimators.add(alphaAnimators);
        animImage.setAlpha(0);
        animImage.setAnimators(valueAnimators);
        if(animImages instanceof LinkedList) {
            ((LinkedList)animImages).addFirst(animImage);
        }
    }

    /**
     * Sets the length and makes the animator play once; it is used for every non-repeating
     * animator here.
     */
    private void setAnim(ValueAnimator animator,long duration){
        animator.setDuration(duration);
        animator.setRepeatCount(0);
    }


    @Override
    public void onRelease() {
        // On false, the shared bitmaps are left loaded for other instances.
        if (!delCreateObjectRecord(MOMLoveFramePart.class)){
            return;
        }

        // Recycling frees each bitmap's pixel memory, and nulling the slots afterwards stops later
        // reads from reaching recycled bitmaps.
        for (Bitmap bmp:loveBmps){
            if(bmp!=null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        for (int i = 0; i < loveBmps.length; i++) {
            loveBmps[i]=null;
        }
        for (Bitmap bmp:balloonBmps){
            if(bmp!=null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        for (int i = 0; i < balloonBmps.length; i++) {
            balloonBmps[i]=null;
        }
        for (Bitmap bmp:cloudBmps){
            if(bmp!=null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        for (int i = 0; i < cloudBmps.length; i++) {
            cloudBmps[i]=null;
        }
        for (Bitmap bmp:heartBmps){
            if(bmp!=null && !bmp.isRecycled()){
                bmp.recycle();
            }
        }
        for (int i = 0; i < heartBmps.length; i++) {
            heartBmps[i]=null;
        }
    }


    @Override
    public void onTouch(float x, float y, long showTime) {
        // The first touch seeds the scene: 4 hearts, 1 cloud, 2 balloons and the 4 love images,
        // all timed relative to startTime.
        if(isFirst){
            for (int i = 0; i < 4; i++) {
                addHeartnAnimImage(0,0,showTime-startTime);
            }
            addCloudAnimImage(0,0,showTime-startTime);
            for (int i = 0; i < 2; i++) {
                addBalloonAnimImage(0,0,showTime-startTime);
            }
            for (int i = 0; i < 4; i++) {
                addLoveAnimImage(0,0,showTime-startTime);
            }
            isFirst=false;
            // Both timers start at this call, so the checks below do not fire again right away,
            // because the difference is 0 and the test is strictly greater.
            lastAddTime=showTime;
            lastAddTime2=showTime;
        }
        // Adds a cloud once more than duration/2 has passed; Math.abs makes a seek backward
        // trigger as well. With duration 2000, a cloud is added when the gap exceeds 1000 ms.
        if(Math.abs(showTime-lastAddTime2)>duration/2){
            addCloudAnimImage(0,0,showTime-startTime);
            lastAddTime2=showTime;
        }
        // Adds 4 hearts and a balloon once more than duration/4 has passed, so with duration 2000
        // this runs when the gap exceeds 500 ms.
        if(Math.abs(showTime-lastAddTime)>duration/4){
            for (int i = 0; i < 4; i++) {
                addHeartnAnimImage(0,0,showTime-startTime);
            }
            addBalloonAnimImage(0,0,showTime-startTime);
            lastAddTime=showTime;
        }
    }


}
