/*
 * Builds a touch-driven particle frame. Touches create AnimImage objects, each with its own
 * ObjectAnimators, and add them to the inherited animImages list, which the inherited onDraw
 * renders. The first touch lays a row of hanging images across the top that swing up and down
 * forever. After that, one throttled timer adds bursts of 150 falling pieces picked from seven
 * images, and a faster timer adds one twinkling light per call. The bitmaps sit in static arrays
 * shared by every instance: the constructor fills them and onRelease recycles them, each only when
 * the inherited record call returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class SwayingLightsFramePart extends AbsTouchAnimPart {
    private static String[] upLoadPaths = new String[]{"frame/newyear/frame01/08.png", "frame/newyear/frame01/09.png", "frame/newyear/frame01/10.png", "frame/newyear/frame01/11.png", "frame/newyear/frame01/12.png", "frame/newyear/frame01/13.png", "frame/newyear/frame01/14.png"};
    /**
     * Ten travel offsets, picked by column index modulo 10, that stretch how far each hanging
     * image swings.
     */
    private static float[] upLoadStart = new float[]{5, 3, 7, 6, 9, 2, 4, 0, 10, 1};
    private static String[] randomPaths = new String[]{"frame/newyear/frame01/01.png", "frame/newyear/frame01/02.png", "frame/newyear/frame01/03.png", "frame/newyear/frame01/04.png", "frame/newyear/frame01/05.png", "frame/newyear/frame01/06.png", "frame/newyear/frame01/07.png"};
    private static String randomPath = "frame/swaying_lights/14.webp";
    /**
     * Sized from the path lists and static, so all instances read the same slots.
     */
    private static Bitmap[] upLoadBitmaps = new Bitmap[upLoadPaths.length];
    private static Bitmap[] randomBitmaps = new Bitmap[randomPaths.length];
    private static Bitmap randomBmp = null;

    public SwayingLightsFramePart(Context context, long showtime) {
        super(context, showtime);
        // When this returns false, nothing is loaded and the instance draws with whatever the
        // static arrays already hold.
        if(!addCreateObjectRecord(SwayingLightsFramePart.class)){
            return;
        }
        if(isNotEmpty(randomBitmaps))
            for (int i = 0; i < randomPaths.length; i++) {
                randomBitmaps[i] = getImageFromAssets(randomPaths[i]);
            }
        if(isNotEmpty(upLoadBitmaps))
            for (int i = 0; i < upLoadPaths.length; i++) {
                upLoadBitmaps[i] = getImageFromAssets(upLoadPaths[i]);
            }
        randomBmp = getImageFromAssets(randomPath);
    }

    /**
     * Adds the hanging row only while isFirst is still set, then adds 150 falling pieces, all with
     * times relative to startTime.
     */
    private void addAnimImage(int i, int i1, long startTime) {
        if (isFirst){
            addUpLoadAnimImage(startTime);
        }
        for (int i2 = 0; i2 < 150 ; i2++) {
            addRandomsAnim(startTime);
        }
    }

    /**
     * Adds one twinkling light at a random spot, scaling in and out while it rotates, pulses
     * brightness and fades. It is skipped when randomBmp is null or recycled.
     */
    private void addRandomAnim(long startTime) {
        if (randomBmp == null || randomBmp.isRecycled()) return;
        AnimImage animImage = new AnimImage(context);
        //特效图片
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(randomBmp);
        animImage.setImages(bitmaps);
        // off falls in [0, duration), so duration must be positive and fit in an int or nextInt
        // throws. The value r returned by setTimeWindow becomes the timing for every animator
        // below.
        long off = random.nextInt((int)duration);
        //设置渲染周期
        long r = FrameAnimHelpers.setTimeWindow(startTime + off + duration,startTime,animImage,startTime,startTime + off + duration);
        //设置位移动画
        int offWidth = random.nextInt(25);
        float i = getFValueFromRelative(50);
        animImage.setShowWidth(i + offWidth);
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // A canvas side under 20 counts as 20, and Math.max keeps the nextInt bound at least 1.
        // For example, width 10 becomes 20, 20 minus 30 is -10, the bound becomes 1, and x is
        // always 0.
        int canvasWidth = (int)this.canvasWidth < 20 ? 20 : (int)this.canvasWidth;
        int canvasHeight = (int)this.canvasHeight < 20 ?20 : (int)this.canvasHeight;
        animImage.setX(random.nextInt(Math.max(1, canvasWidth - 30)));
        animImage.setY(random.nextInt(Math.max(1, canvasHeight - 30)));
        int i1 = random.nextInt(360);
        // Starts at a random angle and turns 45 to 224 degrees further, bouncing back and forth
        // forever.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{i1,
                i1 + random.nextInt(180) + 45});
        setAnim(rotate,r);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(rotate);
        // low falls in [1, 3), so the image grows past full size before shrinking back to 0.
        float low = random.nextFloat() * 2 + 1;
        ObjectAnimator xscale = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0, 1, low, 0});
        setAnim(xscale,r);
        xscale.setRepeatCount(ValueAnimator.INFINITE);
        xscale.setRepeatMode(ValueAnimator.REVERSE);
        xscale.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(xscale);
        ObjectAnimator yscale = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0, 1, low, 0});
        setAnim(yscale,r);
        yscale.setRepeatCount(ValueAnimator.INFINITE);
        yscale.setRepeatMode(ValueAnimator.REVERSE);
        yscale.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(yscale);
        // Brightness rises from 0, flickers between 79 and 100, then falls back to 0.
        ObjectAnimator bright = ObjectAnimator.ofInt(animImage, "brightness", new int[]{0, 85,79,100,79, 85, 79, 85, 79, 85, 79, 100,79, 85, 79, 0});
        bright.setDuration(r);
        bright.setInterpolator(new DecelerateInterpolator());
        bright.setRepeatCount(ValueAnimator.INFINITE);
        bright.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(bright);
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, random.nextInt(255), 220,255,220, 0});
        setAnim(alpha,r);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(alpha);
        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds one falling piece using a random image among the seven. It is skipped when that slot is
     * null or recycled, which is the case after onRelease.
     */
    private void addRandomsAnim(long startTime){
        if(randomBitmaps == null) return;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int r = random.nextInt(randomBitmaps.length);
        if(randomBitmaps[r] == null || randomBitmaps[r].isRecycled())return;
        AnimImage animImage = new AnimImage(context);
        bitmaps.add(randomBitmaps[r]);
        animImage.setImages(bitmaps);
        long off = random.nextInt(1000);
        // Each piece lives between duration minus 999 ms and the full duration.
        long life_time = duration - off;
        //设置渲染周期
        long time = FrameAnimHelpers.setTimeWindow(startTime+life_time,startTime,animImage,startTime,startTime+life_time);
       //设置位移动画
        int random1 = getIValueFromRelative(2);
        int random2 = getIValueFromRelative(5);
        animImage.setShowWidth(random.nextInt(random1)+random2);
        animImage.setX(random.nextInt((int)canvasWidth));
        // While isFirst is set, pieces start in the upper half of the canvas. Otherwise they start
        // above the top edge, up to a fifth of the height. onTouch clears isFirst before its first
        // burst, so onTouch bursts start above the top.
        float y = isFirst ? random.nextInt((int)(canvasHeight/2f)):-random.nextInt((int)(canvasHeight/5f));
        animImage.setY(y);
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // If the canvas is under 4 px tall, nextInt(0) throws here and the piece is dropped rather
        // than added.
        try {
            // Pieces end between 80% and 105% of the canvas height.
            float endY = canvasHeight * 0.8f + random.nextInt((int)(canvasHeight/4));
            ObjectAnimator ya = ObjectAnimator.ofFloat(animImage, "y", new float[]{y,endY});
            setAnim(ya,time);
            animators.add(ya);
            ObjectAnimator am = ObjectAnimator.ofInt(animImage, "alpha", new int[]{random.nextInt(150),255, random.nextInt(155) + 100,random.nextInt(255),0});
            am.setDuration(time);
            animators.add(am);
            animImage.setAnimators(animators);
            animImages.add(animImage);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Adds one hanging image that never expires. Example: width 110, rd 1, index 2 gives x = 3*1 +
     * 2*110 = 223.
     */
    private void addUpLoadAnim(long startTime,int index,Bitmap bitmap,float rd,float width) {
        if(bitmap == null || bitmap.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(startTime);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAlpha(255);
        animImage.setShowWidth(width);
        animImage.setX((index+1)*rd+index*animImage.getShowWidth());
        float end = -animImage.getShowWidth();
        // Example for index 0 and width 110: -110 * (150 + 5) / 83 ≈ -205.4, an end position above
        // the top edge.
        end = end * (150 + upLoadStart[index%upLoadStart.length]) / 83f ;
        // Even columns go from 0 up to end. Odd columns start at end and, since end minus end is
        // 0, move down to 0. Neighbouring columns therefore swing in opposite phase.
        float start = index % 2 == 0 ? 0 : end;
        animImage.setY(start);
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator ya = ObjectAnimator.ofFloat(animImage, "y", new float[]{start,end - start});
        // Each column gets a slightly different period, so the columns drift out of step.
        ya.setDuration(duration/2 - random.nextInt(500));
        ya.setRepeatCount(ValueAnimator.INFINITE);
        ya.setRepeatMode(ValueAnimator.REVERSE);
        ya.setInterpolator(new AccelerateDecelerateInterpolator());
        animators.add(ya);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Fits as many columns of width dp as the canvas holds and spreads the leftover evenly into
     * column+1 gaps. Example: width 1000 and dp 110 give 9 columns and rd = (1000 - 990) / 10 = 1.
     * Images repeat every seven columns.
     */
    private void addUpLoadAnimImage(long startTime){
        if(upLoadBitmaps == null || upLoadBitmaps.length == 0) return;
        float dp = getFValueFromRelative(110);
        int column = (int) (canvasWidth / dp);
        float rd = (canvasWidth - column * dp)/(column + 1);
        for (int i = 0; i < column; i++) {
            addUpLoadAnim(startTime,i,upLoadBitmaps[i%upLoadBitmaps.length],rd,dp);
        }
    }

    private boolean isNotEmpty(Object[] objects) {
        return objects != null && objects.length != 0;
    }

    /**
     * Null and already-recycled bitmaps are skipped, so releasing twice does no harm.
     */
    private void release(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas, long currentPlayTime) {
        super.onDraw(canvas, currentPlayTime);
    }

    @Override
    public void onRelease() {
        // Recycling happens only when delCreateObjectRecord returns true. Clearing the slots
        // afterwards makes the add methods' null checks skip them until a constructor reloads.
        if(!delCreateObjectRecord(SwayingLightsFramePart.class)){
            return;
        }
        for (Bitmap upLoadBitmap : upLoadBitmaps) {
            release(upLoadBitmap);
        }
        for (Bitmap randomBitmap : randomBitmaps) {
            release(randomBitmap);
        }
        for (int i = 0; i < upLoadBitmaps.length; i++) {
            upLoadBitmaps[i] = null;
        }
        for (int i = 0; i < randomBitmaps.length; i++) {
            randomBitmaps[i] = null;
        }
        release(randomBmp);
        randomBmp = null;
    }

    private void setAnim(ObjectAnimator animator,long time){
        FrameAnimHelpers.setAnimTiming(animator,time,0);
    }

    /**
     * The first touch places the hanging row and clears isFirst before the burst, so the row is
     * added only once. Later calls run two throttles. For example, with a duration of 3000 a burst
     * comes after more than 500 ms and a light after more than 100 ms, measured either way in
     * time.
     */
    @Override
    public void onTouch(float x, float y, long currentPlayTime) {
       if(isFirst){
           addUpLoadAnimImage(currentPlayTime - startTime);
           isFirst = false;
           addAnimImage(0 , 0,currentPlayTime - startTime);
           lastAddTime = currentPlayTime;
           lastAddTime2 = currentPlayTime;
       }
        //触摸效果
        if(Math.abs(currentPlayTime-lastAddTime)>duration/6){
            addAnimImage(0 , 0,currentPlayTime - startTime);
            lastAddTime = currentPlayTime;
        }
        if(Math.abs(currentPlayTime-lastAddTime2)>duration/30){
            addRandomAnim(currentPlayTime - startTime);
            lastAddTime2 = currentPlayTime;
        }
    }

    /**
     * Returns a fixed value, so every instance has the same hash code.
     */
    @Override
    public int hashCode() {
        return -1319210019;
    }
}
