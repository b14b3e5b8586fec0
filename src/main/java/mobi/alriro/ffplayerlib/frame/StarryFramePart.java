/*
 * On touch, spawns batches of three twinkling dots at random canvas positions. Each batch has a
 * randomly tinted star from one of three assets, a blurred white circle and a sharp white circle.
 * The star assets and both drawn circles are static and shared by all instances. They are built
 * only when `addCreateObjectRecord` returns true, and recycled only when `delCreateObjectRecord`
 * returns true. `onTouch` adds a batch on the first touch and whenever the gap since the previous
 * touch exceeds `duration/8`. Each image's time window starts at the press offset scaled by 4
 * (stars) or 1.5 (circles) and lasts `duration`.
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
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class StarryFramePart extends AbsTouchAnimPart {
    /**
     * Blurred 80x80 white circle made by `drawCircle`; `bmp1` is the same circle without blur.
     */
    private static Bitmap bmp;
    private static Bitmap bmp1;
    private static String[] paths={"frame/starry/01.webp",
            "frame/starry/02.webp","frame/starry/03.webp"};
    /**
     * Same length as `paths`; index i holds the decoded asset at `paths[i]`.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];

    /**
     * Six-digit hex colours without a leading '#', split into two-character channels by
     * `addAnimImage`; `colors1` holds the near-white tints for the circles.
     */
    private String[] colors={"FF76D8","FF00EC","00EEFF","2800FF","8600FF","FFFF00","FFFACD","FA8072"
            ,"FDF5E6","FFE4E1"};
    private String[] colors1={"FFFFFF","F8F8FF"};
    private boolean isFirst=true;

    public StarryFramePart(Context context, long startTime) {
        super(context, startTime);

        if(addCreateObjectRecord(StarryFramePart.class)){
            for(int i=0;i<paths.length;i++){
                bmps[i]= DisplayUtil.decodeAsset(context.getResources(),paths[i]);
            }
            // Builds `bmp` and `bmp1`, so the circles exist only after the first recorded
            // construction.
            drawCircle();
        }
    }

    private void addAnimImage(float touchX, float touchY, long pressStartTime){
        if(bmps==null){
            return;
        }
        AnimImage stand1=new AnimImage(context);
        ArrayList<Bitmap> satnd1Images=new ArrayList<>();
        // Picks one of the three star assets uniformly.
        int bmpindex=random.nextInt(bmps.length);
        satnd1Images.add(bmps[bmpindex]);
        stand1.setImages(satnd1Images);

        // The window is 4x the press offset: a press 500 ms after start gives a delay of 2000 and
        // an end of 2000+duration, so later touches spawn stars later still.
        final long delay=4*pressStartTime;
        long d=delay+duration;

        // The returned value is the duration used by every animator below.
        long aniduration=FrameAnimHelpers.setTimeWindow(d, delay, stand1, delay, d);

        int colorIndex=random.nextInt(colors.length);
        // The slices 0-2, 2-4 and 4-6 are read as base-16 and divided by 255f. For example,
        // "FF00EC" gives 255, 0 and 236, that is 1.0, 0.0 and about 0.93.
        stand1.setRGB(FrameAnimHelpers.hexChannel(colors[colorIndex], 0, 2, 16) /255f, FrameAnimHelpers.hexChannel(colors[colorIndex], 2, 4, 16)/255f,
                FrameAnimHelpers.hexChannel(colors[colorIndex], 4, 6, 16)/255f);

        // Star size in the range 50 to 79.
        int size=random.nextInt(30)+50;
        ArrayList stand1_around_animators = FrameAnimHelpers.newAnimatorList(stand1, size);
        int width= (int) canvasWidth;
        // Clamping to 31 keeps the `nextInt` bound (width-30) at 1 or more, so x falls in [0,
        // width-31].
        if(width<31){
            width=31;
        }
        int height= (int) canvasHeight;
        if(height<31){
            height=31;
        }
        stand1.setX(random.nextInt(width-30));
        stand1.setY(random.nextInt(height-30));

        // With a single value, the animator runs from the current `showWidth` to `size`; the
        // repeat settings after `setAnim` replace the repeat count of 0 it set.
        ObjectAnimator stand1_around_alpha2 = ObjectAnimator.ofFloat(stand1, "showWidth", size);
        setAnim(stand1_around_alpha2, aniduration);
        stand1_around_alpha2.setRepeatCount(ValueAnimator.INFINITE);
        stand1_around_alpha2.setRepeatMode(ValueAnimator.REVERSE);
        stand1_around_animators.add(stand1_around_alpha2);

        // Evenly spaced brightness keyframes that flicker between 70 and 100 before dropping back
        // to 0; reverse repeat makes the flicker ping-pong indefinitely.
        ObjectAnimator anim3 = ObjectAnimator.ofInt(stand1, "brightness", 0,40,85,79,100,70,85,79,85,79,85,79,100,70,85,79,0);
        anim3.setDuration(aniduration);
        anim3.setInterpolator(new DecelerateInterpolator());
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatMode(ValueAnimator.REVERSE);
        stand1_around_animators.add(anim3);

        // Fades in to 255, dips twice to 220, and fades out, repeating in reverse.
        ObjectAnimator anim = ObjectAnimator.ofInt(stand1, "alpha", 0,255,220,255,220,0);
        setAnim(anim, aniduration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        stand1_around_animators.add(anim);


        // Starting alpha before any animator has updated it.
        stand1.setAlpha(255);

        stand1.setAnimators(stand1_around_animators);

        animImages.add(stand1);
    }

    private void addAnimImage1(float touchX, float touchY, long pressStartTime){
        if(bmp==null){
            return;
        }
        AnimImage stand1=new AnimImage(context);
        ArrayList<Bitmap> satnd1Images=new ArrayList<>();
        satnd1Images.add(bmp);
        stand1.setImages(satnd1Images);

        // 1.5x the press offset plus jitter in [0, duration/60); `nextInt` needs a positive bound,
        // so `duration` must be at least 60.
        long delay=(long)(pressStartTime*1.5)+random.nextInt((int) (duration/60));
        long d=delay+duration;

        long aniduration=FrameAnimHelpers.setTimeWindow(d, delay, stand1, delay, d);

        int colorIndex=random.nextInt(colors1.length);
        stand1.setRGB(FrameAnimHelpers.hexChannel(colors1[colorIndex], 0, 2, 16) /255f, FrameAnimHelpers.hexChannel(colors1[colorIndex], 2, 4, 16)/255f,
                FrameAnimHelpers.hexChannel(colors1[colorIndex], 4, 6, 16)/255f);

        // Halo size in the range 100 to 199, grown from 0 by the `showWidth` animator below.
        int size=random.nextInt(100)+100;
        ArrayList stand1_around_animators = FrameAnimHelpers.newAnimatorList(stand1, size);
        int width= (int) canvasWidth;
        if(width<31){
            width=31;
        }
        int height= (int) canvasHeight;
        if(height<31){
            height=31;
        }
        stand1.setX(random.nextInt(width-30));
        stand1.setY(random.nextInt(height-30));

        ObjectAnimator stand1_around_alpha2 = ObjectAnimator.ofFloat(stand1, "showWidth", 0,size);
        setAnim(stand1_around_alpha2, aniduration);
        stand1_around_animators.add(stand1_around_alpha2);

        ObjectAnimator anim3 = ObjectAnimator.ofInt(stand1, "brightness", 85,70);
        anim3.setDuration(aniduration);
        anim3.setInterpolator(new DecelerateInterpolator());
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatMode(ValueAnimator.REVERSE);
        // The last call wins, so this brightness animator runs once, from 85 to 70.
        anim3.setRepeatCount(0);
        stand1_around_animators.add(anim3);

        // A faint halo, fading from 50 to 20.
        ObjectAnimator anim = ObjectAnimator.ofInt(stand1, "alpha", 50,20);
        setAnim(anim, aniduration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        stand1_around_animators.add(anim);


        stand1.setAlpha(20);

        stand1.setAnimators(stand1_around_animators);

        animImages.add(stand1);
    }

    /**
     * Same timing and placement rules as `addAnimImage1`, but with the sharp-edged `bmp1` and an
     * alpha range of 60 to 30.
     */
    private void addAnimImage2(float touchX, float touchY, long pressStartTime){
        if(bmp1==null){
            return;
        }
        AnimImage stand1=new AnimImage(context);
        ArrayList<Bitmap> satnd1Images=new ArrayList<>();
        satnd1Images.add(bmp1);
        stand1.setImages(satnd1Images);

        long delay=(long)(pressStartTime*1.5)+random.nextInt((int) (duration/60));
        long d=delay+duration;

        long aniduration=FrameAnimHelpers.setTimeWindow(d, delay, stand1, delay, d);

        int colorIndex=random.nextInt(colors1.length);
        stand1.setRGB(FrameAnimHelpers.hexChannel(colors1[colorIndex], 0, 2, 16) /255f, FrameAnimHelpers.hexChannel(colors1[colorIndex], 2, 4, 16)/255f,
                FrameAnimHelpers.hexChannel(colors1[colorIndex], 4, 6, 16)/255f);

        int size=random.nextInt(100)+100;
        ArrayList stand1_around_animators = FrameAnimHelpers.newAnimatorList(stand1, size);
        int width= (int) canvasWidth;
        if(width<31){
            width=31;
        }
        int height= (int) canvasHeight;
        if(height<31){
            height=31;
        }
        stand1.setX(random.nextInt(width-30));
        stand1.setY(random.nextInt(height-30));

        ObjectAnimator stand1_around_alpha2 = ObjectAnimator.ofFloat(stand1, "showWidth", 0,size);
        setAnim(stand1_around_alpha2, aniduration);
        stand1_around_animators.add(stand1_around_alpha2);

        ObjectAnimator anim3 = ObjectAnimator.ofInt(stand1, "brightness", 85,70);
        anim3.setDuration(aniduration);
        anim3.setInterpolator(new DecelerateInterpolator());
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatMode(ValueAnimator.REVERSE);
        anim3.setRepeatCount(0);
        stand1_around_animators.add(anim3);

        ObjectAnimator anim = ObjectAnimator.ofInt(stand1, "alpha", 60,30);
        setAnim(anim, aniduration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        stand1_around_animators.add(anim);


        stand1.setAlpha(20);

        stand1.setAnimators(stand1_around_animators);

        animImages.add(stand1);
    }


    /**
     * Forces a single run after `setLoopTiming`; callers that set a repeat count afterwards, as
     * `addAnimImage` does, override this.
     */
    private void setAnim(ObjectAnimator animator,long aniduration){
        FrameAnimHelpers.setLoopTiming(animator, aniduration, ValueAnimator.INFINITE, ValueAnimator.REVERSE);
        animator.setRepeatCount(0);
    }

    public void drawCircle(){
        // Centre 40 and radius 15 plus a blur radius of 10 reach at most 25 from the centre, so
        // the soft edge fits inside the 80x80 bitmap.
        bmp=Bitmap.createBitmap(80,80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint mPaint = new Paint();

        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        BlurMaskFilter PBlur = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        mPaint.setMaskFilter(PBlur);
        canvas.drawCircle(40, 40, 15, mPaint);


        bmp1=Bitmap.createBitmap(80,80, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bmp1);
        Paint mPaint1 = new Paint();

        mPaint1.setColor(Color.WHITE);
        mPaint1.setAntiAlias(true);
        // Same circle without a mask filter, giving a hard edge.
        canvas1.drawCircle(40, 40, 15, mPaint1);
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(StarryFramePart.class)){

            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // Slots are nulled but the array is kept, so the next recorded construction can refill
            // it.
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }

            if (bmp1 != null && !bmp1.isRecycled()) {
                bmp1.recycle();
                bmp1 = null;
            }
        }
    }

    @Override
    public void onTouch(float touchX, float touchY, long pressStartTime) {
        // The first touch always adds a batch.
        if(isFirst){
            isFirst=false;
            addAnimImage(touchX, touchY, pressStartTime-startTime);
            addAnimImage1(touchX, touchY, pressStartTime-startTime);
            addAnimImage2(touchX, touchY, pressStartTime-startTime);

        }
        // The gap is measured from the previous touch, not from the last batch. With duration 8000
        // the threshold is 1000 ms, so touches arriving less than a second apart add nothing.
        if(Math.abs(pressStartTime-lastAddTime)>duration/8){
            addAnimImage(touchX, touchY, pressStartTime-startTime);
            addAnimImage1(touchX, touchY, pressStartTime-startTime);
            addAnimImage2(touchX, touchY, pressStartTime-startTime);

        }
        // Updated on every touch, unlike the snowman part, which updates only when it adds.
        lastAddTime=pressStartTime;

        }


    @Override
    public int hashCode() {
        return -892483559;
    }
}
