/*
 * Produces a falling-leaves frame effect from twelve shared bitmaps. onTouch adds eight leaves on
 * its first call, placed at random heights across the canvas. It then adds two more each time more
 * than a twentieth of duration has passed since lastAddTime, and these later leaves enter from
 * above the top edge. Each leaf falls to the bottom edge over duration while rotating and fading
 * at the end, and it either sways sideways or pulses in scale, depending on which bitmap was
 * picked. A separate static bitmap drawn by drawCircle is recycled with the others in onRelease.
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

public class TksLeaves01FramePart extends AbsTouchAnimPart {

    private static String[] paths = {


            "frame/02_thanks/chilly/01.png",
            "frame/02_thanks/chilly/02.png",
            "frame/02_thanks/chilly/03.png",
            "frame/02_thanks/chilly/04.png",
            "frame/02_thanks/chilly/05.png",
            "frame/02_thanks/chilly/06.png",
            "frame/02_thanks/chilly/07.png",
            "frame/02_thanks/chilly/08.png",
            "frame/02_thanks/chilly/09.png",
            "frame/02_thanks/chilly/10.png",
            "frame/02_thanks/chilly/11.png",
            "frame/02_thanks/chilly/12.png",
    };

    private long lastAddTime;
    private String[] colors = {"F2BE00","BA9843",};
    /**
     * Shared by all instances; it is filled only by drawCircle and recycled in onRelease.
     */
    private static Bitmap bmp;
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    public TksLeaves01FramePart(Context c, long time) {
        super(c,time);
        if(addCreateObjectRecord(TksLeaves01FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * The isFirst parameter, not the field of the same name, decides the starting height.
     */
    private void addAnimImage(int x, int y, long time,boolean isFirst){
        if(bmps == null) return;
        AnimImage ai = null;
        ai = new AnimImage(context);
        ArrayList<Bitmap> bittmp = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        // If the picked bitmap is missing or recycled, as after onRelease, the leaf is skipped.
        if(bmps[index] == null||bmps[index].isRecycled())return;
        bittmp.add(bmps[index]);
        ai.setImages(bittmp);
        // Unlike the Filbert part, the start is not randomly delayed, so each batch appears at the
        // touch time.
        ai.setStartTime(time);
        ai.setEndTime(time+duration);
        int defaultWidth = getIValueFromRelative(1080);
        y = getIValueFromRelative(90);
        // The width is the reference 90 plus 0 to 9, scaled to the canvas.
        int showWidth = y+getIValueFromRelative(random.nextInt(10));
        ai.setShowWidth(showWidth);
        float speedW = random.nextInt(defaultWidth)-(float)showWidth/2;
        ai.setX(speedW);
        ArrayList<ValueAnimator> animatiors = new ArrayList<>();
        ObjectAnimator a1;
        // the first batch starts spread over the screen height, later ones above it
        a1 = ObjectAnimator.ofFloat(ai, "y", isFirst?random.nextInt((int)canvasHeight):-100, canvasHeight);
        a1.setDuration(duration);
        animatiors.add(a1);

        ObjectAnimator a4;
        a4 = ObjectAnimator.ofInt(ai, "alpha", 255, 255,255,255,255,0);
        FrameAnimHelpers.setFadeTiming(a4,duration,0);
        animatiors.add(a4);

        ObjectAnimator a5;
        // The total spin is 50 to 349 scaled units in a random direction.
        a5 = ObjectAnimator.ofFloat(ai, "rotate", random.nextInt(2)==0?-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300)): getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300)));
        a5.setDuration(duration);
        animatiors.add(a5);

        // Bitmaps at index 2 and 3 pulse in scale between 1 and 1.1 three times over their life
        // instead of swaying; every other bitmap sways sideways.
        if(index ==2||index ==3){
            ObjectAnimator a3;
            a3 = ObjectAnimator.ofFloat(ai, "xScale", 1,1.1f,1,1.1f,1,1.1f,1);
            FrameAnimHelpers.setDurationAndAdd(a3,duration,animatiors,a3);
            a3 = ObjectAnimator.ofFloat(ai, "yScale",  1,1.1f,1,1.1f,1,1.1f,1);
            FrameAnimHelpers.setDurationAndAdd(a3,duration,animatiors,a3);
        }else{
            ObjectAnimator a3;
            // With one value, x animates from its current value; CycleInterpolator(2) gives two
            // swings to either side of speedW, by up to 79 scaled units, ending where it started.
            a3 = ObjectAnimator.ofFloat(ai, "x", speedW+(random.nextInt(2)==0? -getIValueFromRelative(random.nextInt(80)): getIValueFromRelative(random.nextInt(80))));
            a3.setDuration(duration);
            a3.setInterpolator(new CycleInterpolator(2));
            animatiors.add(a3);
        }
        // The leaf is fully opaque from the start, and the alpha animator fades it out in its last
        // fifth.
        ai.setAlpha(255);
        ai.setAnimators(animatiors);
        animImages.add(ai);

    }

    private void setAnim(ObjectAnimator a, long l) {
        FrameAnimHelpers.setAnimTiming(a,l,0);
    }

    /**
     * Draws a white anti-aliased circle of radius 15, centred at (40,40), into a new 70 by 70 ARGB
     * bitmap stored in the static bmp; the circle spans 25 to 55, inside the bitmap.
     */
    public void drawCircle(){
        int w = 70;
        int h = 70;
        bmp = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        c.drawCircle(40,40, 15,p);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(TksLeaves01FramePart.class)){
            for(Bitmap b:bmps){
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i] = null;
            }
            // bmp is recycled and nulled only under the same delete-record check as the array.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // The first call spreads eight leaves over the full height at once, rather than having
        // them only enter from the top.
        if(isFirst){
            int add = 8;
            for(long i = 0; i < add; i++){
                addAnimImage(0, 0,time-startTime,true);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // With a duration of 5000, two more leaves follow any touch that comes more than 250 ms
        // after the last batch; Math.abs also fires when time moves backwards.
        if(Math.abs(time-lastAddTime)>duration/20){
            int add = 2;
            for(long i = 0; i < add; i++){
                addAnimImage(0, 0,time-startTime,false);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // The value is a constant, so every instance has the same hash.
        return 831492743;
    }
}
