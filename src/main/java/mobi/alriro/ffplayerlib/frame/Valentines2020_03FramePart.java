/*
 * Builds a Valentine frame overlay from animated bitmap sprites that it adds to the inherited
 * animImages list as touches arrive. The constructor fills the static bitmap arrays, and onRelease
 * recycles them, each only when the inherited create or delete record call returns true, so all
 * instances share one set. The first onTouch lays down the fixed scene: two side images sliding
 * in, two looping clouds, a row of bobbing images along the top and five pulsing hearts. Any
 * touch, the first included, that comes more than duration/8 after the last batch adds five to
 * seven rising hearts. Times given to sprites are the touch time minus startTime.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Valentines2020_03FramePart extends AbsTouchAnimPart {

    /**
     * Percent of an image's height by which each top-row column is lifted, indexed by column
     * number mod 10; for example column 11 uses entry 1, which is 32.
     */
    private static float[] upLoadStart = new float[]{50f, 32f, 21f, 11f, 5f, 12f, 33f, 21f, 5f, 12};

    /**
     * Index order matters: 0 and 1 alternate in the top row, 2, 3, 5 and 6 become hearts, 4 is the
     * cloud, and 7 and 8 slide in from the left and right edges.
     */
    private static String[] paths = new String[]{
            "frame/valentines_2020_03/01.webp",//上爱心
            "frame/valentines_2020_03/02.webp",//下爱心
            "frame/valentines_2020_03/03.webp",//上莱茵
            "frame/valentines_2020_03/04.webp",//下莱茵
            "frame/valentines_2020_03/05.webp",//云
            "frame/valentines_2020_03/06.webp",
            "frame/valentines_2020_03/07.webp",
            "frame/valentines_2020_03/08.webp",
            "frame/valentines_2020_03/09.webp",
    };
    /**
     * Static, so every instance draws from the same loaded bitmaps.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Holds the same references as bmps entries 2, 3, 5 and 6, not copies.
     */
    private static Bitmap[] heartBmps = new Bitmap[4];
    private boolean isUpLoadFinish;

    public Valentines2020_03FramePart(Context mContext, long startTime) {
        super(mContext, startTime);
        // Assets are decoded only when the record call returns true; otherwise the static arrays
        // loaded earlier are reused.
        boolean first = addCreateObjectRecord(Valentines2020_03FramePart.class);
        if (first) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            heartBmps[0] = bmps[2];
            heartBmps[1] = bmps[3];
            heartBmps[2] = bmps[5];
            heartBmps[3] = bmps[6];
        }
    }

    @Override
    public void onRelease() {
        // Recycling happens only when the record call returns true, so the shared bitmaps are not
        // recycled on every release.
        boolean first = delCreateObjectRecord(Valentines2020_03FramePart.class);
        if (first) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            // heartBmps pointed at bitmaps just recycled through bmps, so its slots are cleared
            // too.
            for (int i = 0; i < heartBmps.length; i++) {
                heartBmps[i] = null;
            }
        }

    }

    /**
     * 添加图片从侧边滑入的动画
     */
    private void addBitmapAnimImage(Bitmap bitmap, float xstart, float xend, float areaWidth, long time) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<ValueAnimator> mAnimator = new ArrayList<>();
        ArrayList<Bitmap> animBitmaps = new ArrayList<>();
        animBitmaps.add(bitmap);
        animImage.setImages(animBitmaps);
        animImage.setStartTime(time);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAlpha(255);
        animImage.setRotate(0);

        float showWidth = areaWidth;
        animImage.setShowWidth(showWidth);

        animImage.setX(xstart);
        // Pins the image's bottom edge to the canvas bottom, using showWidth / getWhScale() as its
        // drawn height.
        animImage.setY(canvasHeight - showWidth / animImage.getWhScale());

        // Plays once over duration and slows sharply near xend, so the image eases to a stop.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImage, "x", xstart, xend);
        animatorX.setDuration(duration);
        animatorX.setInterpolator(new DecelerateInterpolator(2f));
        animatorX.setRepeatCount(0);
        mAnimator.add(animatorX);

        animImage.setAnimators(mAnimator);
        animImages.add(animImage);
    }

    private void addUpLoadAnimImage(long time) {
        if (bmps == null || bmps.length==0) {
            return;
        }
        // Column width is the relative value of 50 plus 2% of the shorter canvas side.
        float originVWidth = getFValueAndMin(50f,2);
        // Fits as many whole columns as the width allows, then drops four; for a 1000 px width and
        // 60 px columns that is 16 - 4 = 12. At zero or fewer columns the loop below adds nothing.
        int loadSize = (int)(canvasWidth/originVWidth)-4;
        // Spreads the leftover width into equal gaps, outer edges included: (1000 - 12 * 60) / 13
        // ≈ 21.5 px.
        float gap = (canvasWidth-loadSize*originVWidth)/(loadSize+1);
        for (int i = 0; i < loadSize; i++) {
            addUpLoadAnim(time,i, bmps[i%2],gap,originVWidth);
        }
    }

    private void addUpLoadAnim(long time,int code,Bitmap bitmap,float gap,float w){
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(time);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAlpha(255);
        animImage.setShowWidth(w);

        // Column code starts after code + 1 gaps and code image widths, so column 0 sits one gap
        // in from the left edge.
        animImage.setX(gap*(code+1)+animImage.getShowWidth()*(code));

        float rangeY = -animImage.getShowWidth()/animImage.getWhScale();
        // rangeY is the negative image height, so yplus lifts the image by its upLoadStart
        // percent; a 100 px tall image in column 0 gets yplus = -50.
        float yplus= rangeY*upLoadStart[code% upLoadStart.length]/100f;
        float yb = 0;
        // Even columns rest at y 0 and odd columns start at their lifted position, so neighbouring
        // columns bob in opposite phase.
        if(code%2==0){
            yb = 0;
        }else{
            yb = yplus;
        }

        animImage.setY(yb);
        ArrayList<ValueAnimator> animator = new ArrayList<>();
        // Loops between yb and yplus - yb forever, reversing each time: column 0 swings 0 ↔ -50,
        // and column 1 at 32% swings -32 ↔ 0. The random extra of up to 499 ms keeps the columns
        // from staying in step.
        ObjectAnimator percentAnimator = ObjectAnimator.ofFloat(animImage, "y", yb,yplus - yb);
        percentAnimator.setDuration(duration+random.nextInt(500));
        percentAnimator.setRepeatCount(ValueAnimator.INFINITE);
        percentAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // The 1750 ms delay holds the bobbing back for most of the 2000 ms drop-in, if both
        // animators start together.
        percentAnimator.setStartDelay(1750);
        percentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Drop-in: moves from one image height above the resting position down to yb.
        ObjectAnimator percentAnimator2 = ObjectAnimator.ofFloat(animImage, "y", -w/animImage.getWhScale()+yb,yb  );
        percentAnimator2.setDuration(2000);
        percentAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.add(percentAnimator2);
        animator.add(percentAnimator);
        animImage.setAnimators(animator);
        animImages.add(animImage);
    }


    /**
     * 从屏幕下面到屏幕上面的飘
     */
    private void addBottomToTopAnimImage(long time) {
        if (heartBmps == null) {
            return;
        }
        // Any of the four heart images can be picked here, unlike the pulsing hearts, which skip
        // index 0.
        int ran = random.nextInt(heartBmps.length);
        Bitmap bitmap = heartBmps[ran];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        // The heart starts at the touch time. A touch 1000 ms in starts this heart at 1000 and ends
        // it at 1000 + duration.
        long trueTime = time;
        long trueEndTime = duration + trueTime;

        animImage.setStartTime(trueTime);
        animImage.setEndTime(trueEndTime);
        ArrayList<ValueAnimator> animator = FrameAnimHelpers.newAnimatorList(animImage, getIValueFromRelative(random.nextInt(100) + 10));

        int width = (int)canvasWidth;
        int height = (int)canvasHeight;
        // Both sides are clamped to at least 31 so that random.nextInt(width - 30) always gets a
        // positive bound.
        if(width<31){
            width = 31;
        }
        if(height<31){
            height= 31;
        }
        animImage.setX(random.nextInt(width-30));
        animImage.setY(random.nextInt(height-30));

        // Picks a start fy below R = getIValueFromRelative(2000) and ends at -(R - fy), so every
        // heart travels exactly R upward; with R = 2000 and fy = 800 it goes from 800 to -1200.
        int fy = random.nextInt( getIValueFromRelative(2000f));
        float randomFloat = getIValueFromRelative(2000f) - fy;

        ObjectAnimator ty = ObjectAnimator.ofFloat(animImage, "y", fy,-randomFloat);
        FrameAnimHelpers.setAnimTiming(ty, duration, 0);
        animator.add(ty);

        // Fades in over 500 ms, then holds full opacity.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha",0, 255,255,255);
        alpha.setDuration(500);
        animator.add(alpha);

        animImage.setAlpha(255);//先显示出来，再执行透明度动画

        animImage.setAnimators(animator);

        animImages.add(animImage);
    }

    /**
     * 添加云(都在画面上端)
     */
    private void addCloudAnimImage(long time, float y) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[4];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        long tDura = duration*2;
        animImage.setStartTime(time);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAlpha(255);
        // Width grows with the height fraction: 0.05 gives 125 and 0.1 gives 150 before relative
        // scaling.
        float w = (y*5+1)*100;
        int wx = getIValueFromRelative(w);
        animImage.setShowWidth(wx);

        float xs =0;
        // Exact float comparison works only because onTouch passes the same 0.05f literal. The
        // 0.05 cloud starts off the right edge and moves to -width; the other goes from -width to
        // canvasWidth + width.
        if(y==0.05f){
            xs = canvasWidth + animImage.getShowWidth();
        }else{
            xs = -animImage.getShowWidth();
        }

        float yk = getFValueFromRelative(50f);

        // Places the cloud at its fraction of the canvas height plus a relative offset of 50.
        animImage.setY(canvasHeight*y+yk);
        ArrayList<ValueAnimator> animator = new ArrayList<>();

        // Each loop shrinks the cloud by a relative 20 while it crosses.
        ObjectAnimator wAmin = ObjectAnimator.ofFloat(animImage,"showWidth",wx,wx-getIValueFromRelative(20));
        setAnim(wAmin,tDura);
        animator.add(wAmin);

        ObjectAnimator ty = ObjectAnimator.ofFloat(animImage, "x", xs,canvasWidth-xs);
        setAnim(ty,tDura);
        animator.add(ty);

        // Each cloud gets its own random fade-in peaks and fades back to 0 as it finishes
        // crossing, so the restart is not visible.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha",0, random.nextInt(225)+30,random.nextInt(100)+155,255,0);
        setAnim(alpha,tDura);
        animator.add(alpha);

        animImage.setAnimators(animator);

        animImages.add(animImage);


    }

    private void addLeftRightAnimImage(long time) {
        float aFloat = canvasWidth;
        // Side images are 40% of the canvas width; at 1000 px the left one slides from -400 to 0
        // and the right one from 1400 to 600.
        float size = aFloat*0.4f;
        Bitmap bitmap = bmps[7];
        addBitmapAnimImage(bitmap,-size,0,size,time);

        bitmap = bmps[8];
        addBitmapAnimImage(bitmap,canvasWidth+size,canvasWidth-size,size,time);
    }


    private float getFValueAndMin(float value,float minp) {
        float fValue = getFValueFromRelative(value);
        float minValue = Math.min(canvasWidth,canvasHeight);
        // On a 1080 × 1920 canvas with minp 2 this adds 21.6 to the relative value.
        float vi = minValue*minp/100f + fValue;
        return vi;
    }

    @Override
    public void onTouch(float x, float y, long time) {

        // The fixed scene is built once, on the first touch only.
        if (isFirst) {
            addLeftRightAnimImage(time - startTime);
            addCloudAnimImage(time - startTime, 0.05f);
            addCloudAnimImage(time - startTime, 0.1f);
            addUpLoadAnimImage(time - startTime);

            // The float arguments select the pulsing-heart overload, which places five hearts at
            // fixed relative spots.
            addBottomToTopAnimImage(getFValueFromRelative(100), getFValueFromRelative(100), time - startTime);
            addBottomToTopAnimImage(getFValueFromRelative(300), getFValueFromRelative(90), time - startTime);
            addBottomToTopAnimImage(getFValueFromRelative(500), getFValueFromRelative(150), time - startTime);
            addBottomToTopAnimImage(getFValueFromRelative(700), getFValueFromRelative(200), time - startTime);
            addBottomToTopAnimImage(getFValueFromRelative(900), getFValueFromRelative(50), time - startTime);
            isFirst = false;
            isUpLoadFinish = true;
            lastAddTime2 = time;
        }
        // The flag is cleared once a touch comes more than 500 ms after the first one.
        if (isUpLoadFinish && Math.abs(time - lastAddTime2) > 500) {
            isUpLoadFinish = false;
        }
        // Throttles the rising hearts; with duration 4000 a new batch of 5 to 7 comes at most
        // about every 500 ms of touch time.
        if (Math.abs(time - lastAddTime) > duration / 8) {
            int count = random.nextInt(3) + 5;
            for (int i = 0; i < count; i++) {
                addBottomToTopAnimImage(time - startTime);
            }
            lastAddTime = time;
        }
    }

    private void addBottomToTopAnimImage(float x, float y, long time) {
        if (heartBmps == null) {
            return;
        }
        // Picks an index from 1 to 3, so heartBmps[0] never pulses.
        int ran = random.nextInt(heartBmps.length - 1) + 1;
        Bitmap bitmap = heartBmps[ran];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(time);
        animImage.setEndTime(Long.MAX_VALUE);
        int ww = getIValueFromRelative(random.nextInt(100) + 10);
        animImage.setShowWidth(ww);
        ArrayList<ValueAnimator> animator = new ArrayList<>();

        animImage.setX(x);
        animImage.setY(y);

        // Period is between duration/3 and 2 * duration/3; duration must be at least 3 so that the
        // nextInt bound is positive. Duration 3000 gives 1000 to 1999 ms.
        long smallGrowingTime = duration / 3 + random.nextInt((int) duration / 3);
        //放大缩小
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        alpha.setDuration(smallGrowingTime);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        animator.add(alpha);

        // Fade and scale share one period and repeat mode, so each heart grows, shrinks and fades
        // in step.
        ObjectAnimator sx = ObjectAnimator.ofFloat(animImage, "xScale", 0.5f, 1);
        sx.setDuration(smallGrowingTime);
        sx.setRepeatMode(ValueAnimator.REVERSE);
        sx.setRepeatCount(ValueAnimator.INFINITE);
        animator.add(sx);

        ObjectAnimator sy = ObjectAnimator.ofFloat(animImage, "yScale", 0.5f, 1);
        sy.setDuration(smallGrowingTime);
        sy.setRepeatMode(ValueAnimator.REVERSE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        animator.add(sy);

        animImage.setAlpha(255);

        animImage.setAnimators(animator);
        animImages.add(animImage);

    }

    /**
     * Linear, endlessly restarting animation, used by the clouds so that each crossing begins
     * again from the start values.
     */
    private void setAnim(ValueAnimator ty, long duration) {
        ty.setDuration(duration);
        ty.setInterpolator(new LinearInterpolator());
        ty.setRepeatMode(ValueAnimator.RESTART);
        ty.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public int hashCode() {
        // Every instance returns this same constant.
        return -1096577705;
    }
}
