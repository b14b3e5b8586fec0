/*
 * Builds a frame overlay from touch input: the first touch lays down a centred square background,
 * fill pieces on both sides of it and two fixed text images, then seeds floating images, and later
 * touches add more floaters at intervals. The bitmaps are static and shared by every instance.
 * They are loaded in the constructor when addCreateObjectRecord returns true and recycled in
 * onRelease when delCreateObjectRecord returns true. Each piece is an AnimImage appended to the
 * inherited animImages list and placed from canvasWidth and canvasHeight, mostly on a 1080-unit
 * reference scale.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class ValentinedayOneAnimPart extends AbsTouchAnimPart {
    /**
     * Assets for the floating images; addFloatAnimImage picks one at random, so each added path
     * widens the choice.
     */
    private static String[] paths = {"frame/valentineday_one/002.webp", "frame/valentineday_one/003.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap bgBitmap;
    private static Bitmap iLoveYouBitmap;
    private static Bitmap happyBitmap;
    private static Bitmap fillBitmap;

    private Paint paint;
    private RectF rectF;
    public ValentinedayOneAnimPart(Context context, long startTime) {
        super(context,startTime);

        // Shared bitmaps are loaded only when this returns true, so instances created while it
        // returns false reuse the static bitmaps already in place.
        if(addCreateObjectRecord(ValentinedayOneAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            bgBitmap = getImageFromAssets("frame/valentineday_one/001.png");
            iLoveYouBitmap = getImageFromAssets("frame/valentineday_one/008.png");
            happyBitmap = getImageFromAssets("frame/valentineday_one/004.webp");
            fillBitmap = getImageFromAssets("frame/valentineday_one/fill.webp");
        }
        rectF = new RectF();
        paint = new Paint();
        paint.setColor(0xFFFDB2D0);
        paint.setStyle(Paint.Style.FILL);
    }


    /**
     * Time of the last batch of floaters, in the same clock as the time passed to onTouch.
     */
    private long lastAddTime;
    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch builds the frame pieces and four floaters, with times made relative to
        // this part's startTime.
        if(isFirst){
            isFirst = false;
            addAnimImage(time-startTime);
            lastAddTime = time;
            for (int i = 0; i < 4; i++) {
                addFloatAnimImage(time-startTime);
            }

        }
        // After that, two more floaters are added whenever more than a third of the inherited
        // duration has passed since the last batch.
        if(Math.abs(time - lastAddTime) > duration/3){
            for (int i = 0; i < 2; i++) {
                addFloatAnimImage(time-startTime);
            }
            lastAddTime = time;

        }
    }
    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long startTime){
        if(bmps != null) {

            // If the background is missing or recycled, nothing is added, including the fill and
            // text pieces.
            if(bgBitmap != null && !bgBitmap.isRecycled()) {
                float sw = 1f;
                float dx = 0;
                float dy = 0;
                AnimImage animImage_bg = new AnimImage(context);

                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(bgBitmap);
                animImage_bg.setImages(bitmaps);

                animImage_bg.setStartTime(startTime);
                // 24 * 3600000 ms is one day, so these pieces keep their place for that long after
                // the first touch.
                long end = startTime + 24 * 3600000;
                animImage_bg.setEndTime(end);
                float w = canvasWidth, h = canvasHeight;
                // The background becomes a square as wide as the shorter side, centred on the
                // longer side. For example, on 1920x1080, dx = 420 and w = 1080, so the square
                // spans x 420 to 1500; sw scales by the longer side and later sizes the text
                // images.
                if (canvasWidth > canvasHeight) {
                    sw = canvasWidth / (float)bgBitmap.getWidth();
                    dx = (canvasWidth - canvasHeight) / 2f;
                    w = h;
                }else{
                    sw = canvasHeight / (float)bgBitmap.getHeight();
                    dy = (canvasHeight - w) / 2f;
                }

                ArrayList<ValueAnimator> valueAnimatorArrayList = new ArrayList<>();

                animImage_bg.setShowWidth(w);
                animImage_bg.setX(dx);
                animImage_bg.setY(dy);

                animImage_bg.setAlpha(255);
                animImage_bg.setAnimators(valueAnimatorArrayList);
                animImages.add(animImage_bg);

                AnimImage an = new AnimImage(context);
                ArrayList<Bitmap> objs = new ArrayList<>();
                objs.add(fillBitmap);
                an.setImages(objs);
                an.setStartTime(startTime);
                an.setEndTime(end);
                h = canvasHeight;
                //上
                if(canvasWidth > h) {
                    an.setShowWidth(h);
                    dx = w - ((canvasWidth - w)/2f + 2);
                    an.setX(-dx);
                    an.setY(0);
                }else{
                    an.setShowWidth(canvasWidth);
                    dy = w - (h - w)/2f - 2;
                    an.setX(0);
                    an.setY(-dy);
                }
                valueAnimatorArrayList = new ArrayList<>();
                an.setAlpha(255);
                an.setAnimators(valueAnimatorArrayList);
                animImages.add(an);
                //下
                an = new AnimImage(context);
                objs = new ArrayList<>();
                objs.add(fillBitmap);
                an.setImages(objs);
                an.setStartTime(startTime);
                an.setEndTime(end);
                h = canvasHeight;
                // In landscape, dx = 422 on 1920x1080, so the fill starts at x 1498, 2 px inside
                // the square's right edge at 1500. In portrait the same offsets apply along y.
                if(canvasWidth > h) {
                    an.setShowWidth(h);
                    dx = (canvasWidth - w)/2f + 2;
                    an.setX(canvasWidth-dx);
                    an.setY(0);
                }else{
                    an.setShowWidth(canvasWidth);
                    dy = (h - w)/2f;
                    an.setX(0);
                    an.setY(canvasHeight-dy-2);

                }
                valueAnimatorArrayList = new ArrayList<>();
                an.setAlpha(255);
                an.setAnimators(valueAnimatorArrayList);
                animImages.add(an);



                //I Love You
                an = new AnimImage(context);
                objs = new ArrayList<>();
                objs.add(iLoveYouBitmap);
                an.setImages(objs);
                an.setStartTime(startTime);
                an.setEndTime(end);
                // Width is the bitmap width times sw plus a margin. Positions depend on how close
                // the canvas is to square: within 10 reference units, within 280, otherwise
                // landscape or portrait. For example, getFWidthFromRelative(120) on a 1920-wide
                // canvas gives 213.3.
                an.setShowWidth(iLoveYouBitmap.getWidth() *  (sw+0.4f));
                if(Math.abs(canvasWidth - canvasHeight) <= getIValueFromRelative(10)) {
                    an.setShowWidth(iLoveYouBitmap.getWidth() *  (sw+0.8f));
                    an.setX(getFWidthFromRelative(120));
                    an.setY(getFHeightFromRelative(780));
                }else if(Math.abs(canvasWidth - canvasHeight) <= getIValueFromRelative(280)) {
                    an.setShowWidth(iLoveYouBitmap.getWidth() *  (sw+0.8f));
                    an.setX(getFWidthFromRelative(120));
                    an.setY(getFHeightFromRelative(720));
                }else if(canvasWidth > canvasHeight) {
                    an.setX(getFWidthFromRelative(273));
                    an.setY(getFHeightFromRelative(750));
                }else{
                    an.setX(getFWidthFromRelative(100));
                    an.setY(getFHeightFromRelative(670));
                }

                valueAnimatorArrayList = new ArrayList<>();
                long duration = 2400;
                // The alpha keyframes fade in, hold and fade out over 2400 ms, repeating without
                // end. setAnim runs after setLinear, so its accelerate-decelerate interpolator is
                // the one left set.
                ObjectAnimator anim = ObjectAnimator.ofInt(an, "alpha", 0,255,255,0);
                AnimatorHelpers.setLinear(anim);
                setAnim(anim, duration);
                com.google.android.gms.ads.internal.client.FrameAnimHelpers.addFadeAnimator(valueAnimatorArrayList,anim,an,255,valueAnimatorArrayList);

                animImages.add(an);
                //Happy Day
                an = new AnimImage(context);
                objs = new ArrayList<>();
                objs.add(happyBitmap);
                an.setImages(objs);
                an.setStartTime(startTime);
                an.setEndTime(end);


                // Only the portrait branch shrinks the margin to 0.2.
                an.setShowWidth(happyBitmap.getWidth() *  (sw+0.4f));
                if(Math.abs(canvasWidth - canvasHeight) <= getIValueFromRelative(10)) {
                    an.setX(getFWidthFromRelative(660));
                    an.setY(getFHeightFromRelative(930));
                }else if(Math.abs(canvasWidth - canvasHeight) <= getIValueFromRelative(280)) {
                    an.setX(getFWidthFromRelative(660));
                    an.setY(getFHeightFromRelative(850));
                }else if(canvasWidth > canvasHeight) {
                    an.setX(getFWidthFromRelative(680));
                    an.setY(getFHeightFromRelative(840));
                }else{
                    an.setShowWidth((sw + 0.2f) * happyBitmap.getWidth());
                    an.setX(getFWidthFromRelative(540));
                    an.setY(getFHeightFromRelative(800));
                }


                valueAnimatorArrayList = new ArrayList<>();

                an.setAlpha(255);
                an.setAnimators(valueAnimatorArrayList);

                animImages.add(an);


            }
        }
    }

        @SuppressLint("AnimatorKeep")
    private void addFloatAnimImage(long startTime){
        if(bmps == null){
            return;
        }
            Bitmap addBitmap;
            int index  = random.nextInt(bmps.length);
            addBitmap = bmps[index];
            AnimImage animImage = new AnimImage(context);
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            long duration = 6200;
            // Floaters last 3500 ms on near-square or landscape canvases and 6200 ms on portrait
            // ones. This check compares raw pixels, not reference units.
            if(Math.abs(canvasWidth - canvasHeight) <= 10){
                duration = 3500;
            }else{
                if(canvasWidth > canvasHeight){
                    duration = 3500;
                }

            }
            bitmaps.add(addBitmap);
            animImage.setImages(bitmaps);
            animImage.setStartTime(startTime);
            animImage.setEndTime(startTime + duration);

            // Width is 0.65 s plus a random whole number below 0.35 s. With s = 178, that is 115.7
            // plus 0 to 61. nextInt throws when its bound truncates to 0, so s must be at least
            // about 2.9, canvasWidth at least 1 and canvasHeight at least 2.
            float min = 0.35f;
            float max = 0.65f;
            float s =  (getIValueFromRelative(178));
            float w = s * max + random.nextInt((int) (min * s));
            // x centres the image on a random column. The start y, h, falls in the lower half of
            // the canvas, from H/2 up to H.
            float x = random.nextInt((int) canvasWidth) - w/2;
            float y = random.nextInt((int) (canvasHeight/2f));
            float h = canvasHeight/2f+y;
            //动画属性
            ArrayList<ValueAnimator> valueAnimatorArrayList = new ArrayList<>();

            //alpha
            ObjectAnimator anim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,255,255,255,255,255,0);
            AnimatorHelpers.setLinear(anim);
            setAnim(anim, duration);
            valueAnimatorArrayList.add(anim);
            //y
            anim = ObjectAnimator.ofFloat(animImage, "y", h, -100);

            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(1);
            valueAnimatorArrayList.add(anim);
            setAnim(anim, duration);

            animImage.setShowWidth(w);
            animImage.setX(x);
            animImage.setY(h);
            animImage.setAlpha(255);


            animImage.setAnimators(valueAnimatorArrayList);

            animImages.add(animImage);
    }
    /**
     * Shared setup: sets the duration and easing and makes the animator repeat without end.
     */
    private void setAnim(ValueAnimator anim,long duration){
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
    }


    @Override
    public void onDraw(Canvas canvas, long currentTime) {
        super.onDraw(canvas, currentTime);

    }


    @Override
    public void onRelease() {
        // Bitmaps are freed only when this returns true. Otherwise the static bitmaps stay loaded
        // for other instances.
        if (!delCreateObjectRecord(ValentinedayOneAnimPart.class))
            return;
        for (Bitmap bitmap : bmps) {
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Slots are cleared after recycling so the next load starts from empty entries.
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
        if(iLoveYouBitmap != null && !iLoveYouBitmap.isRecycled()) {
            iLoveYouBitmap.recycle();
        }
        iLoveYouBitmap = null;

        if(happyBitmap != null && !happyBitmap.isRecycled()) {
            happyBitmap.recycle();
        }
        happyBitmap = null;
        if(fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
        }
        fillBitmap = null;
        if(bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
        bgBitmap = null;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash value.
        return -88170556;
    }
    /**
     * Maps a value on the 1080 reference scale to pixels. For example, 780 on a 1920-high canvas
     * gives 1386.7.
     */
    public float getFHeightFromRelative(float r) {
        return canvasHeight * (r / 1080.0F);
    }

    public float getFWidthFromRelative(float r) {
        return canvasWidth * (r / 1080.0F);
    }

    /**
     * Returns the same unrounded float as getFHeightFromRelative.
     */
    public float getIHeightFromRelative(float r) {
        return canvasHeight * (r / 1080.0F);
    }

    /**
     * Like getFWidthFromRelative, but rounded to the nearest int: 120 on a 1920-wide canvas gives
     * 213.
     */
    public int getIWidthFromRelative(float r) {
        return Math.round(canvasWidth * (r / 1080.0F));
    }
}
