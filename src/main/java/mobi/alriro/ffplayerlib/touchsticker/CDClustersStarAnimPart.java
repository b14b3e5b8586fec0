/*
 * Draws a sparkle trail under a moving touch from two static bitmap sets, stars and small circles.
 * onTouch spawns a star on the first call and afterwards whenever more than duration/60 has
 * passed, and it adds a circle on every call. Each image gets a random size and a random offset
 * from the touch, then drifts, fades and pulses through its own list of animators. Its absolute
 * end is folded into endTime. Both bitmap arrays are loaded in the constructor and recycled in
 * onRelease, each only when its record call returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class CDClustersStarAnimPart extends AbsTouchAnimPart {
    private static String[] pathStar = {"touchanim/cd_custar/01.webp",};
    private static String[] pathCir = {"touchanim/cd_custar/02.webp",};
    /**
     * Static, so every instance shares these arrays, which are indexed in step with pathStar and
     * pathCir.
     */
    private static Bitmap[] bmpstar=new Bitmap[pathStar.length];
    private static Bitmap[] bmpcir=new Bitmap[pathCir.length];

    public CDClustersStarAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(CDClustersStarAnimPart.class)) {
            for (int i = 0; i < pathStar.length; i++) {
                bmpstar[i] = getImageFromAssets(pathStar[i]);
            }
            for (int i = 0; i < pathCir.length; i++) {
                bmpcir[i] = getImageFromAssets(pathCir[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long time) {
        // The first touch places a star at once and starts the spacing clock.
        if(isFirst){
            addAnimImage(x,y,time - startTime);
            isFirst=false;
            lastAddTime=time;
        }
        // Stars come at most once per sixtieth of duration; with 1200 that is every 20. Math.abs
        // lets a backward jump in time also trigger one.
        if(Math.abs(time-lastAddTime)>duration/60){
            addAnimImage(x,y,time - startTime);
            lastAddTime=time;
        }
        // Circles are not throttled: every onTouch call adds one, so the number of circles follows
        // how often touches arrive.
        addAnimImage1(x,y,time - startTime);
    }

    private void addAnimImage(float x, float y, long start) {
        if(bmpstar==null){
            return;
        }
        AnimImage image=new AnimImage(context);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        // pathStar has one entry, so index is always 0.
        int index=random.nextInt(bmpstar.length);
        bitmaps.add(bmpstar[index]);
        image.setImages(bitmaps);

        // A star lives one and a half durations; with 1000, from start to start + 1500.
        long ed=start + duration+duration/2;
        if(endTime<startTime + ed)endTime=startTime + ed;

        // The start and end times are set directly here rather than through setTimeWindow as in
        // the other parts.
        image.setStartTime(start);
        image.setEndTime(ed);
        image.setAlpha(255);

        //图片大小
        int bgwd= getIValueFromRelative(65.0f)+(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(20)):getIValueFromRelative(random.nextInt(60)));
        int imgha= com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image,bgwd);

        // Each axis moves the star up to a relative 98 either way from the finger, which scatters
        // the stars into a cluster.
        float f1=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(99)):getIValueFromRelative(random.nextInt(99)));
        float f2=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(99)):getIValueFromRelative(random.nextInt(99)));

        // Half the width and half the height are subtracted so that the offset point is the centre
        // of the star.
        float x1=x - (bgwd/2)+f1,y1=y-imgha/2+f2;
        image.setX(x1);
        image.setY(y1);
        image.setShowWidth(bgwd);


        ArrayList<ValueAnimator> a1=new ArrayList<>();

        // The drift goes up to a relative 35 either way on each axis.
        float ax1=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(36)):getIValueFromRelative(random.nextInt(36));
        float ax2=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(36)):getIValueFromRelative(random.nextInt(36));

        // With duration 1200, duration1 is 1000. Here it is used only for the fade-out, while the
        // drift animators run the full duration.
        long duration1=(long) (this.duration/1.2f);
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(image,"x",x1,x1+ax1);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(animatorX,duration,a1,animatorX);

        ObjectAnimator animatorY=ObjectAnimator.ofFloat(image,"y",y1,y1+ax2);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(animatorY,duration,a1,animatorY);

        ObjectAnimator animatorOut=ObjectAnimator.ofInt(image,"alpha",255,0 );
        animatorOut.setDuration(duration1);
        a1.add(animatorOut);

        // The star rocks between angles 2 and -2 every 200, with no end to the repeats.
        ObjectAnimator animatorroat=ObjectAnimator.ofFloat(image,"rotate",0,2,-2 );
        animatorroat.setDuration(200);
        animatorroat.setInterpolator(new DecelerateInterpolator());
        animatorroat.setRepeatCount(ValueAnimator.INFINITE);
        animatorroat.setRepeatMode(ValueAnimator.REVERSE);
        a1.add(animatorroat);

        // The horizontal scale pulses between 1 and 1.2 every 200; vertical scale below does the
        // same so the star keeps its shape.
        ObjectAnimator animatorx=ObjectAnimator.ofFloat(image,"xScale",1,1.2f,1 );
        animatorx.setDuration(200);
        animatorx.setInterpolator(new DecelerateInterpolator());
        animatorx.setRepeatCount(ValueAnimator.INFINITE);
        animatorx.setRepeatMode(ValueAnimator.REVERSE);
        a1.add(animatorx);

        ObjectAnimator animatory=ObjectAnimator.ofFloat(image,"yScale",1,1.2f,1 );
        animatory.setDuration(200);
        animatory.setInterpolator(new DecelerateInterpolator());
        animatory.setRepeatCount(ValueAnimator.INFINITE);
        animatory.setRepeatMode(ValueAnimator.REVERSE);
        a1.add(animatory);


        image.setAnimators(a1);
        animImages.add(image);
    }
    private void addAnimImage1(float x, float y, long start) {
        if(bmpcir==null){
            return;
        }
        AnimImage image=new AnimImage(context);
        ArrayList<Bitmap> bitmaps=new ArrayList<>();
        // pathCir has one entry, so index is always 0.
        int index=random.nextInt(bmpcir.length);
        bitmaps.add(bmpcir[index]);
        image.setImages(bitmaps);

        // A circle lives exactly one duration, shorter than a star.
        long ed=start + duration;
        if(endTime<startTime + ed)endTime=startTime + ed;

        image.setStartTime(start);
        image.setEndTime(ed);
        image.setAlpha(255);

        //图片大小
        int bgwd= getIValueFromRelative(25.0f)+(random.nextInt(2)==0?-getIValueFromRelative(10.0f):getIValueFromRelative(15.0f));
        int imgha= com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image,bgwd);

        // The circle offset reaches a relative 38 either way, so circles stay closer to the finger
        // than stars do.
        float f1=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(39)):getIValueFromRelative(random.nextInt(39)));
        float f2=(random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(39)):getIValueFromRelative(random.nextInt(39)));
        float x1=x - (bgwd/2)+f1,y1=y-imgha/2+f2;
        image.setX(x1);
        image.setY(y1);
        image.setShowWidth(bgwd);


        ArrayList<ValueAnimator> a1=new ArrayList<>();

        // Circles drift further than stars: up to a relative 65 per axis, over duration1.
        float ax1=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(66)):getIValueFromRelative(random.nextInt(66));
        float ax2=random.nextInt(2)==0?-getIValueFromRelative(random.nextInt(66)):getIValueFromRelative(random.nextInt(66));
        long duration1=(long) (duration/1.2f);
        ObjectAnimator animatorX=ObjectAnimator.ofFloat(image,"x",x1,x1+ax1);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(animatorX,duration1,a1,animatorX);

        ObjectAnimator animatorY=ObjectAnimator.ofFloat(image,"y",y1,y1+ax2);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(animatorY,duration1,a1,animatorY);

        // Unlike the star, the circle fades over its whole life, so it stays partly visible while
        // its drift finishes.
        ObjectAnimator animatorOut=ObjectAnimator.ofInt(image,"alpha",255,0 );
        animatorOut.setDuration(duration);
        a1.add(animatorOut);

        ObjectAnimator animatorx=ObjectAnimator.ofFloat(image,"xScale",1,0.5f);
        // The horizontal scale runs from 1 down to 0.5 and back over one duration per leg. The
        // vertical animator below is built by hand to the same loop.
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(animatorx,duration,ValueAnimator.INFINITE,ValueAnimator.REVERSE);
        a1.add(animatorx);

        ObjectAnimator animatory=ObjectAnimator.ofFloat(image,"yScale",1,0.5f );
        animatory.setDuration(duration);
        animatory.setInterpolator(new DecelerateInterpolator());
        animatory.setRepeatCount(ValueAnimator.INFINITE);
        animatory.setRepeatMode(ValueAnimator.REVERSE);
        a1.add(animatory);


        image.setAnimators(a1);
        animImages.add(image);
    }

    @Override
    public void onRelease() {
        // Both arrays are recycled and their slots nulled only when delCreateObjectRecord returns
        // true, because every instance shares them.
        if(delCreateObjectRecord(CDClustersStarAnimPart.class)){
            //StarS
            for (Bitmap bm:bmpstar) {
                if (bm != null&&!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            for (int i = 0; i < bmpstar.length; i++) {
                bmpstar[i]=null;
            }
            //cir
            for (Bitmap bm:bmpcir) {
                if (bm != null&&!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            for (int i = 0; i < bmpcir.length; i++) {
                bmpcir[i]=null;
            }
        }
    }

    @Override
    public int hashCode() {
        return -938141584;
    }
}
