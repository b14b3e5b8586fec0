/*
 * Spawns maple-leaf sprites and a softly blurred white circle as touch events arrive. The
 * constructor draws the circle into the static bmp. When addCreateObjectRecord succeeds, it loads
 * three leaf assets into the static bmps array and puts the circle in an extra last slot, so each
 * random pick chooses among four bitmaps. addAnimImage gives each pick its own motion: index 0
 * tumbles sideways while bouncing down, index 3 (the circle) falls with a fade in and out, and
 * indexes 1 and 2 fall with sway and spin. onTouch adds an opening burst and then throttled
 * batches, and onRelease recycles the shared bitmaps.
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
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksShatterFramePart extends AbsTouchAnimPart {
    private static String[] paths={
            "frame/02_thanks/maple/01.png",
            "frame/02_thanks/maple/02.png",
            "frame/02_thanks/maple/03.png"};
    /**
     * One slot longer than paths; the constructor fills the extra slot with the drawn circle.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length+1];

    private long lastAddTime;
    private boolean isFirst=true;
    /**
     * Static blurred circle, stored in the last slot of bmps.
     */
    private static Bitmap bmp;

    public TksShatterFramePart(Context context, long st) {
        super(context, st);
        drawCircle();
        if (!addCreateObjectRecord(TksShatterFramePart.class)) return;

        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
        // the last slot holds the drawn circle
        bmps[paths.length]=bmp;
    }

    private void addAnimImage(int x, int y, long et) {
        if (bmps == null) return;
        // Also requires the circle bitmap to exist before any particle is built.
        if (bmp == null)return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        // num ranges over 0..3; 3 picks the circle slot.
        int num = random.nextInt(bmps.length);
        Bitmap bmp = bmps[num];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        images.add(bmps[num]);
        animImage.setImages(images);

        // Start times are staggered by 0 to 999 after et, a wider spread than the later branches'
        // fall animations use.
        long stt = et + random.nextInt(1000);
        Log.i("gogo",String.valueOf(stt));
        animImage.setStartTime(stt);
        animImage.setEndTime(stt + duration);
        int bWidth = getIValueFromRelative(1080);
        int wwh=getIValueFromRelative(50);
        float w =wwh+ getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(w);
        float pX = random.nextInt(bWidth)-w/2;
        animImage.setX(pX);

        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        float r;
        // The initial rotation is -99..99 with a random sign; branch 0 uses it as the first rotate
        // keyframes.
        if(random.nextInt(2)==0){
            r=-random.nextInt(100);
        }else {
            r=random.nextInt(100);
        }
        animImage.setRotate(r);

        // Index 0 is the tumbling leaf. All its animators run for duration minus duration/2, the
        // rounded-up half; for example, duration 2001 gives 1001.
        if(num==0){

            // Drift distance is 300 plus 0..249 relative units with a random sign. The x keyframes
            // hold pX for the first two values and then jump to pX-xxy, so the sideways move
            // happens partway through.
            int xxy=(random.nextInt(2)==0)?-getIValueFromRelative(300)-getIValueFromRelative(random.nextInt(250)):getIValueFromRelative(300)+getIValueFromRelative(random.nextInt(250));
            ObjectAnimator oal1 = ObjectAnimator.ofFloat(animImage, "x", new float[]{pX,pX,pX-xxy,pX-xxy,pX-xxy});
            oal1.setDuration(duration-duration/2);
            animators.add(oal1);

            // Ends near the bottom, about one sprite width (w) above canvasHeight plus 10 units.
            // BounceInterpolator makes the leaf rebound there.
            ObjectAnimator oal2 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight-w+getIValueFromRelative(10)});
            oal2.setDuration(duration-duration/2);
            oal2.setInterpolator(new BounceInterpolator());
            animators.add(oal2);

            // Opacity falls from 255 through 200 to 0 by the middle keyframe and then stays
            // hidden.
            ObjectAnimator oal4 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 200,  0,  0,  0});
            oal4.setDuration(duration-duration/2);
            animators.add(oal4);

            // The final spin angle is ±(300..459), in raw values rather than relative units.
            int rt=(random.nextInt(2)==0)?300+random.nextInt(160):-300-random.nextInt(160);
            ObjectAnimator oal3 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{r,r,rt,rt,rt});
            oal3.setDuration(duration-duration/2);
            animators.add(oal3);

            // The leaf grows to 1.2 or shrinks to 0.8 and stays at that scale.
            float s=(random.nextInt(2)==0)?0.8f:1.2f;
            ObjectAnimator oal5 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f,s,s});
            ObjectAnimator oal6 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f,s,s});
            oal5.setDuration(duration-duration/2);
            oal6.setDuration(duration-duration/2);
            animators.add(oal5);
            animators.add(oal6);
        }else{
            // Index 3 is the circle. It starts 0..67 from the top, so it begins on screen, and its
            // alpha rises from 0 and falls back to 0.
            if(num==3){
                ObjectAnimator oal3 = ObjectAnimator.ofFloat(animImage, "y", new float[]{(random.nextInt(68)), canvasHeight});
                FrameAnimHelpers.setDurationAndAdd(oal3,duration,animators,oal3);
                ObjectAnimator oal4 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 200, 200, 255, 200, 0});
                oal4.setDuration(duration);
                animators.add(oal4);

            }else{
                // Indexes 1 and 2 fall from above the top over the full duration and fade only at
                // the last alpha keyframe.
                ObjectAnimator oal1 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
                oal1.setDuration(duration);
                animators.add(oal1);
                ObjectAnimator oal2 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 0});
                FrameAnimHelpers.setFadeTiming(oal2,duration-0,0);
                animators.add(oal2);
                // Sways about pX by up to ±79 relative units; CycleInterpolator(3) gives three
                // back-and-forth cycles.
                ObjectAnimator oal4 = ObjectAnimator.ofFloat(animImage, "x", new float[]{pX + ((random.nextInt(2)==0)?-getIValueFromRelative(random.nextInt(80)):getIValueFromRelative(random.nextInt(80)))});
                oal4.setDuration(duration);
                oal4.setInterpolator(new CycleInterpolator(3));

                animators.add(oal4);

                ObjectAnimator oal3 = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{(random.nextInt(2)==0)?-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300)):getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300))});
                oal3.setDuration(duration);
                animators.add(oal3);
            }
        }

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator objectAnimator, long et) {
        FrameAnimHelpers.setAnimTiming(objectAnimator, et, 0);
    }


    /**
     * Same 70×70 bitmap with a white radius-15 circle at (40,40) as the leaves frame, but a
     * 1-pixel normal blur softens the edge.
     */
    public void drawCircle(){
        bmp= Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
        int cxy=40;
        int r=15;
        canvas.drawCircle(cxy,cxy,r , paint);
    }

    @Override
    public void onRelease() {
        // Frees the shared bitmaps only when delCreateObjectRecord returns true. The loop also
        // recycles the circle held in the last slot.
        if (!delCreateObjectRecord(TksShatterFramePart.class)) return;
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
        // The first touch adds eight particles at once.
        if(isFirst){
            for (int i = 0; i < 8; i++) {
                addAnimImage(0, 0, et - startTime);
            }
            isFirst=false;
            lastAddTime = et;

        }
        // Example: with duration 3500, a batch of three particles comes each time et moves more
        // than 100 from lastAddTime. The first call sets lastAddTime = et just above, so it adds
        // no batch.
        if (Math.abs(et - lastAddTime) > duration / 35) {
            for (int i = 0; i < 3; i++) {
                addAnimImage(0, 0, et - startTime);
            }
            lastAddTime = et;
        }
    }
    /**
     * Every instance returns the same fixed value.
     */
    @Override
    public int hashCode() {
        return (int) -933053949;
    }
}
