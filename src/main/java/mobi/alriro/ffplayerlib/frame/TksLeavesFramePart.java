/*
 * Spawns falling leaf sprites and small tinted circle particles as touch events arrive. The
 * constructor draws a white circle into the static bmp on every construction. It loads the three
 * leaf assets into the static bmps array only when addCreateObjectRecord succeeds, so live
 * instances share one set of bitmaps. onTouch adds batches through addAnimImage (leaves) and
 * addAnimImage1 (circles), throttled by lastAddTime. Each call builds an AnimImage with start and
 * end times and a list of property animators, then appends it to the inherited animImages list.
 * onRelease recycles and clears the shared bitmaps once delCreateObjectRecord succeeds.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.CycleInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksLeavesFramePart extends AbsTouchAnimPart {
    /**
     * Asset paths whose index order matches the slots of bmps, so the random index in addAnimImage
     * selects both.
     */
    private static String[] paths={
            "frame/01_thanks/fall/01.png",
            "frame/01_thanks/fall/02.png",
            "frame/01_thanks/fall/03.png"};
    /**
     * Static and shared by all instances; the same length as paths and filled by the constructor.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * RRGGBB strings without a leading '#', picked at random to tint each circle particle.
     */
    private String[] colors={"F2BE00","BA9843"};
    /**
     * Event time of the last batch; onTouch compares against it to throttle spawning.
     */
    private long lastAddTime;
    private boolean isFirst=true;
    /**
     * Static circle bitmap used by addAnimImage1; drawCircle replaces it each time an instance is
     * built.
     */
    private static Bitmap bmp;

    public TksLeavesFramePart(Context context, long st) {
        super(context, st);
        // Runs before the record check, so the circle exists even when the leaf bitmaps are not
        // loaded here.
        drawCircle();
        // When the record check fails, bitmaps loaded by an earlier instance stay in use.
        if (!addCreateObjectRecord(TksLeavesFramePart.class)) return;

        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    /**
     * Builds one leaf particle from a random bitmap and returns without adding anything if that
     * bitmap is null or already recycled, as after onRelease.
     */
    private void addAnimImage(int x, int y, long et) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        int num = random.nextInt(bmps.length);
        Bitmap bmp = bmps[num];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        images.add(bmps[num]);
        animImage.setImages(images);

        // Each particle starts 0 to 299 after et, so the particles in one batch do not start
        // together.
        long stt = et + random.nextInt(300);
        animImage.setStartTime(stt);
        animImage.setEndTime(stt + duration);
        // A 1080-unit span converted by getIValueFromRelative; pX is drawn from it and shifted by
        // half the sprite width, so a sprite may overhang either edge by up to half its width.
        int bWidth = getIValueFromRelative(1080);
        int wh=getIValueFromRelative(55);
        // Width is 55 relative units plus 0 to 9 more, so leaves differ slightly in size.
        float w =wh+ getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(w);
        float pX = random.nextInt(bWidth)-w/2;
        animImage.setX(pX);


        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

        // Falls from y = -100, above the top, to canvasHeight over the whole duration.
        ObjectAnimator oal1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
        oal1.setDuration(duration);
        animators.add(oal1);

        // The alpha keyframes stay at 255 until the last value, so the leaf stays opaque and fades
        // only at the end.
        ObjectAnimator oal2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 0});
        FrameAnimHelpers.setFadeTiming(oal2,duration-0,0);
        animators.add(oal2);

        // A single target value animates from the current rotate value to ±(50 plus 0..299)
        // relative units, with the sign picked at random.
        ObjectAnimator oal3 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{(random.nextInt(2)==0)?-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300)):getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300))});
        oal3.setDuration(duration);
        animators.add(oal3);

        // num is 0..2 here, so only index 2 pulses its scale between 1.0 and 1.1 three times; the
        // other leaves sway sideways.
        if(num==2||num==3){
            ObjectAnimator oal4 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,1.1f,1.0f,1.1f,1.0f,1.1f,1.0f});
            FrameAnimHelpers.setDurationAndAdd(oal4,duration-0,animators,oal4);
            ObjectAnimator oal5 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,1.1f,1.0f,1.1f,1.0f,1.1f,1.0f});
            FrameAnimHelpers.setDurationAndAdd(oal5,duration-0,animators,oal5);
        }else {
            // A single target value starts from the current x (pX). CycleInterpolator(2) maps
            // progress through two sine cycles, so x swings to pX±offset and back twice, where the
            // offset is 0..79 relative units with a random sign.
            ObjectAnimator oal4 = ObjectAnimator.ofFloat(animImage, "x", new float[]{pX + ((random.nextInt(2)==0)?-getIValueFromRelative(random.nextInt(80)):getIValueFromRelative(random.nextInt(80)))});
            oal4.setDuration(duration-0);
            oal4.setInterpolator(new CycleInterpolator(2));
            animators.add(oal4);
        }

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Builds one circle particle. It uses the same fall, fade and rotation as a leaf, but it
     * always pulses its scale, is tinted, and has a smaller width of 35 plus 0..9 units.
     */
    private void addAnimImage1(int x, int y, long et) {
        if (bmp == null) return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> images = new ArrayList<Bitmap>();

        images.add(bmp);
        animImage.setImages(images);

        long stt = et + random.nextInt(300);
        animImage.setStartTime(stt);
        animImage.setEndTime(stt + duration);

        // Random index into colors for this particle's tint.
        int wh=random.nextInt(colors.length);
        // tint the white circle with one of the hex colors (RRGGBB parsed per channel)
        animImage.setRGB(FrameAnimHelpers.hexChannel(colors[wh],0,2,16)/255f,FrameAnimHelpers.hexChannel(colors[wh],2,4,16)/255f,FrameAnimHelpers.hexChannel(colors[wh],4,6,16)/255f);
        int bWidth = getIValueFromRelative(1080);
        int zh=getIValueFromRelative(35);
        float w = zh+getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(w);
        float pX = random.nextInt(bWidth)-w/2;
        animImage.setX(pX);


        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

        ObjectAnimator oal1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
        oal1.setDuration(duration);
        animators.add(oal1);

        ObjectAnimator oal2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 0});
        FrameAnimHelpers.setFadeTiming(oal2,duration-0,0);
        animators.add(oal2);

        ObjectAnimator oal3 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{(random.nextInt(2)==0)?-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300)):getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300))});
        oal3.setDuration(duration);
        animators.add(oal3);

        ObjectAnimator oal4 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,1.1f,1.0f,1.1f,1.0f,1.1f,1.0f});
        FrameAnimHelpers.setDurationAndAdd(oal4,duration-0,animators,oal4);
        ObjectAnimator oal5 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,1.1f,1.0f,1.1f,1.0f,1.1f,1.0f});
        FrameAnimHelpers.setDurationAndAdd(oal5,duration-0,animators,oal5);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator objectAnimator, long et) {
        FrameAnimHelpers.setAnimTiming(objectAnimator, et, 0);
    }


    /**
     * Draws an anti-aliased white circle of radius 15, centred at (40,40), on a 70×70 ARGB bitmap
     * that is otherwise transparent. The white base is what setRGB tints.
     */
    public void drawCircle(){
        bmp= Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        int cxy=40;
        int r=15;
        canvas.drawCircle(cxy,cxy,r , paint);
    }

    @Override
    public void onRelease() {
        // Releases only when delCreateObjectRecord returns true. Afterward the null slots and the
        // null bmp make both add methods return early.
        if (!delCreateObjectRecord(TksLeavesFramePart.class)) return;
        for (Bitmap b : bmps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
        if(bmp!=null&&!bmp.isRecycled()){
            bmp.recycle();
            bmp = null;
        }
    }

    @Override
    public void onTouch(float x, float y, long et) {
        // The first touch adds an opening burst of six leaves and one circle.
        if(isFirst){
            for (int i = 0; i < 6; i++) {
                addAnimImage(0, 0, et - startTime);
            }
            addAnimImage1(0, 0, et - startTime);
            isFirst=false;
            lastAddTime = et;

        }
        // The first call also reaches this check, but lastAddTime was just set to et, so nothing
        // more is added on it. Example: with duration 2000, later batches of two leaves and one
        // circle come once et moves more than 100 away, in either direction because of Math.abs.
        if (Math.abs(et - lastAddTime) > duration / 20) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, et - startTime);
            }
            addAnimImage1(0, 0, et - startTime);
            lastAddTime = et;
        }
    }

    /**
     * Every instance returns the same fixed value.
     */
    @Override
    public int hashCode() {
        return (int) 1404496232;
    }
}
