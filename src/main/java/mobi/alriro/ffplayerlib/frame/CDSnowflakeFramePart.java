/*
 * Builds a falling-snow touch frame from three kinds of animated sprites, all appended to the
 * inherited animImages list. They are picked snowflake images that drift, sway, spin and fade;
 * falling blurred dots; and short-lived dots that swell or slide. The eight images and the dot
 * bitmap are static, so every instance shares them. The constructor loads the images only when
 * addCreateObjectRecord returns true, and onRelease recycles them only when delCreateObjectRecord
 * returns true. onTouch seeds a first batch, then adds more at a time-based rate, always passing
 * times relative to startTime.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CDSnowflakeFramePart extends AbsTouchAnimPart {
    private boolean isFirst = true;
    /**
     * Index order matters: addAnimImage gives index 0 and index 2 their own size ranges.
     */
    private static String[] paths = {
            "frame/cd_snowflake/01.png",
            "frame/cd_snowflake/02.webp",
            "frame/cd_snowflake/03.webp",
            "frame/cd_snowflake/04.webp",
            "frame/cd_snowflake/05.webp",
            "frame/cd_snowflake/06.webp",
            "frame/cd_snowflake/07.webp",
            "frame/cd_snowflake/08.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap bmp ;
    private long lastAddTime;

    public CDSnowflakeFramePart(Context c, long startTime) {
        super(c, startTime);
       // Redraws the shared static dot bitmap on every construction, before the record check, so
       // bmp is replaced even when the images are not reloaded.
       drawCircle();

        if(addCreateObjectRecord(CDSnowflakeFramePart.class)){
            for(int i = 0 ; i < paths.length ; i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * Makes one snowflake that starts 0 to 299 ms after addTime and lives for duration. It spins
     * to an end angle of 50 to 99 degrees either way, drifts down, sways sideways and fades out.
     * It returns without adding anything if the chosen image slot is null or recycled, as it is
     * after onRelease.
     */
    private void addAnimImage(int x, int y, long addTime) {
        if (bmps == null) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> alb = new ArrayList<Bitmap>();
        int pos = random.nextInt(bmps.length);
        if (bmps[pos] == null || bmps[pos].isRecycled()) {
            return;
        }
        alb.add(bmps[pos]);
        animImage.setImages(alb);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        long st = addTime + random.nextInt(300);
        animImage.setStartTime(st);
        long et = st + duration;
        animImage.setEndTime(et);
        animImage.setAlpha(200);
        // Base width and random extra, both in relative units. Image 0 gets 150 plus up to 59,
        // image 2 gets 35 plus up to 14, and the rest get 50 plus up to 39.
        int Qiu = 50, jia = 40;
        if (pos == 0) {
            Qiu = 150;
            jia = 60;
        } else if (pos == 2) {
            Qiu = 35;
            jia = 15;
        }

        int w = getIValueFromRelative(Qiu) + getIValueFromRelative(random.nextInt(jia));
        // canvasWidth and canvasHeight must be at least 1, since nextInt rejects a zero bound.
        animImage.setX(random.nextInt((int) canvasWidth));
        animImage.setShowWidth(w);
        animImage.setY(random.nextInt((int) canvasHeight));
        // Initial tilt of -29 to 29 degrees.
        int angle = random.nextInt(2) == 0 ? -random.nextInt(30) : random.nextInt(30);
        animImage.setRotate(angle);


        int x1 = random.nextInt((int) canvasWidth);
        int y1 = random.nextInt((int) canvasHeight);
        // Fades from a random 100 to 169 down to 0 over the sprite's whole life.
        ObjectAnimator av = ObjectAnimator.ofInt(animImage, "alpha", random.nextInt(70) + 100, 0);
        av.setDuration(duration);

        anims.add(av);

        //x,y,r平移、旋转动画
        ObjectAnimator rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(2) == 0 ? -50 - random.nextInt(50) : random.nextInt(50) + 50);
        rotate.setDuration(duration);

        anims.add(rotate);

        ObjectAnimator offX = null;
        ObjectAnimator offY = null;
        ObjectAnimator scaleX = null;
        ObjectAnimator scaleY = null;
        //x,缩放，摇晃，一起左右摆动
        switch (random.nextInt(2)) {
            case 0:
                //缩小
				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 0.3f});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 0.3f});

                // With a single value the animator starts from the current x. CycleInterpolator(1)
                // follows one sine period, so the sprite swings to the target, past the start to
                // the mirror side, and back. The net x shift is zero and the swing is 10 to 24
                // relative units.
                offX = ObjectAnimator.ofFloat(animImage, "x", new float[]{animImage.getX()
                        + (random.nextInt(2) == 0 ?
                        -getIValueFromRelative(10) - getIValueFromRelative(random.nextInt(15))
                        : getIValueFromRelative(10) + getIValueFromRelative(random.nextInt(15)))});
                offX.setDuration(duration);
                offX.setInterpolator(new CycleInterpolator(1.0f));
                anims.add(offX);

                // Drifts down by 100 to 299 relative units over the lifetime.
                offY = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY()
                        + getIValueFromRelative(random.nextInt(200) + 100)});
                offY.setDuration(duration);

                anims.add(offY);
                break;
            case 1:

				scaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.3f});
				scaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.3f});

                offX = ObjectAnimator.ofFloat(animImage, "x", new float[]{animImage.getX()
                        + (random.nextInt(2) == 0 ?
                        -getIValueFromRelative(10) - getIValueFromRelative(random.nextInt(15))
                        : getIValueFromRelative(10) + getIValueFromRelative(random.nextInt(15)))});
                offX.setDuration(duration);
                offX.setInterpolator(new CycleInterpolator(1.0f));

                anims.add(offX);

                offY = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY()
                        + getIValueFromRelative(random.nextInt(200) + 100)});
                offY.setDuration(duration);

                anims.add(offY);
                break;
        }

        // Scale animators get their duration here because each case only creates them.
        if (scaleX != null && scaleY != null) {
            scaleX.setDuration(duration);
            scaleY.setDuration(duration);
            anims.add(scaleX);
            anims.add(scaleY);
        }


        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    /**
     * Makes one small dot with a short life. It starts at 1.5 times addTime plus up to duration/60
     * ms, so duration must be at least 60 or nextInt fails. It lasts duration/4. For example,
     * addTime 2000 with duration 6000 starts between 3000 and 3099 and ends 1500 ms later.
     */
    private void addAnimImage1(int x, int y, long addTime) {
        if (bmp == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> alb = new ArrayList<Bitmap>();
        alb.add(bmp);
        animImage.setImages(alb);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();

        long st = (long)(addTime * 1.5) + random.nextInt((int) (duration / 60));

        long et = st + duration / 4;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        // random.nextInt(50) is raw pixels, while the 40 is in relative units.
        int w = random.nextInt(50) + getIValueFromRelative(40);
        animImage.setShowWidth(w);


        int x1 = random.nextInt((int) canvasWidth);
        int y1 = random.nextInt((int) canvasHeight);
        animImage.setX(x1);
        animImage.setY(y1);


        // Half the dots swell in width and fade to 50 alpha over duration/5. The other half slide
        // sideways and down and fade out over duration/4.
        if (random.nextInt(2) == 0) {
            ObjectAnimator pianyi = ObjectAnimator.ofFloat(animImage, "showWidth", w + getIValueFromRelative(random.nextInt(50)), w + getIValueFromRelative(50 + random.nextInt(100)));
            pianyi.setDuration(duration / 5);
            anims.add(pianyi);


            ObjectAnimator avv = ObjectAnimator.ofInt(animImage, "alpha", random.nextInt(50) + 100, 50);

            avv.setDuration(duration / 5);
            avv.setInterpolator(new DecelerateInterpolator());
            anims.add(avv);
        } else {
            ObjectAnimator pianyiX = ObjectAnimator.ofFloat(animImage, "x", x1, x1 + (
                    random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(50))
                            : getIValueFromRelative(random.nextInt(50))));
            pianyiX.setDuration(duration / 4);
            anims.add(pianyiX);
            ObjectAnimator pianyiY = ObjectAnimator.ofFloat(animImage, "y", y1, y1 + getIValueFromRelative(100));
            pianyiY.setDuration(duration / 4);
            anims.add(pianyiY);
            // The repeated 150 holds alpha steady for the first half before the decelerating fade
            // to 0.
            ObjectAnimator avv = ObjectAnimator.ofInt(animImage, "alpha", 150, 150, 0);
            avv.setDuration(duration / 4);
            avv.setInterpolator(new DecelerateInterpolator());
            anims.add(avv);
        }


        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    /**
     * Makes a dot that falls for the full duration from a random point in the upper half of the
     * canvas to its bottom edge, fading from 180 to 0. Its start time is computed the same way as
     * in addAnimImage1.
     */
    private void addAnimImage2(int x, int y, long addTime) {
        if (bmp == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> alb = new ArrayList<Bitmap>();
        alb.add(bmp);
        animImage.setImages(alb);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();

        long st = (long)(addTime * 1.5) + random.nextInt((int) (duration / 60));
        long et = st + duration;
        animImage.setStartTime(st);
        animImage.setEndTime(et);

        int w = random.nextInt(20) + getIValueFromRelative(30);
        animImage.setShowWidth(w);


        int x1 = random.nextInt((int) canvasWidth);
        int y1 = random.nextInt((int) canvasHeight) / 2;

        animImage.setX(x1);
        animImage.setY(y1);

        ObjectAnimator avv = ObjectAnimator.ofInt(animImage, "alpha", 180, 0);
        avv.setDuration(duration);
        avv.setInterpolator(new DecelerateInterpolator());
        anims.add(avv);

        ObjectAnimator pianyi = ObjectAnimator.ofFloat(animImage, "y", y1, canvasHeight);
        pianyi.setDuration(duration);
        anims.add(pianyi);


        animImage.setAnimators(anims);
        animImages.add(animImage);
    }


    private void setAnim(ObjectAnimator ov, long et) {
        FrameAnimHelpers.setAnimTiming(ov, et, 0);
    }
	
	/**
	 * Draws a white, anti-aliased circle of radius 15 at (40,40) with a blur of 3 onto a new 70x70
	 * bitmap. The blurred edge reaches about 22 to 58, so it stays inside the bitmap.
	 */
	public void drawCircle(){
        bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
		
		
        BlurMaskFilter bmf = new BlurMaskFilter(3f,
                BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(bmf);
        c.drawCircle(40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are freed only when delCreateObjectRecord returns true. Slots are nulled
        // so the guards in the add methods skip them afterwards.
        if(delCreateObjectRecord(CDSnowflakeFramePart.class)) {

            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }

    }

    @Override
    public void onTouch(float px, float py, long nowTime) {
        // The first touch seeds 8 snowflakes, 8 falling dots and 10 short dots at once.
        if (isFirst) {
            for(int i = 0 ; i < 8; i++) {
                addAnimImage(0, 0, nowTime - startTime);
                addAnimImage2(0, 0, nowTime - startTime);
            }

            for(int i = 0 ; i < 10; i++){
                addAnimImage1(0, 0, nowTime - startTime);
            }
            isFirst = false;
            lastAddTime = nowTime;
        }

        // After that, one snowflake, one falling dot and three short dots are added whenever more
        // than duration/100 ms have passed. With duration 5000 that is about every 50 ms. Math.abs
        // lets a jump back in time also trigger a batch.
        if (Math.abs(nowTime - lastAddTime) > duration / 100) {
            addAnimImage(0, 0, nowTime - startTime);

            addAnimImage2(0, 0, nowTime - startTime);

            for(int i = 0 ; i < 3 ; i++){
                addAnimImage1(0, 0, nowTime - startTime);
            }

            lastAddTime = nowTime;
        }
    }

    @Override
    public int hashCode() {
        return -191392241;
    }
}
