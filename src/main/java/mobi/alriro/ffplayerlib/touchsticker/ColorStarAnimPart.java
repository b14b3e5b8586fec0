/*
 * Bursts of tinted, glowing star sprites at each touch. The constructor loads three shared bitmaps
 * and, when the third loads, bakes a blurred half-size copy of it into the centre of mutable
 * copies of the first two; addAnimImage only ever spawns those first two slots. Every onTouch call
 * adds ten stars, each with a random tint, a start jittered after the touch, growth, drift, a
 * fade-out and a brightness ramp, and each star can extend endTime. onRelease recycles the shared
 * bitmaps when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class ColorStarAnimPart extends AbsTouchAnimPart{
    private String[] colors={"006ffe","ffee03","4bfc27","f63937","fb2bbb"};
    private static String[] paths={
            "touchanim/colorstar/01.webp",
            "touchanim/colorstar/02.webp",
            "touchanim/colorstar/03.webp",
    };
    /**
     * Static and shared across instances. Slots 0 and 1 end up holding the composited star images,
     * and slot 2 holds the overlay source.
     */
    private static Bitmap bmps[]= new Bitmap[paths.length];
    public ColorStarAnimPart(Context context, long startTime) {
        super(context, startTime);
        // Decoding happens only when addCreateObjectRecord returns true; later instances reuse the
        // bitmaps already in the array.
        if(addCreateObjectRecord(ColorStarAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                synchronized (bmps) {
                    bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
                }
            }
            // The overlay step needs the third bitmap. Each copy is ARGB_8888 and mutable so a
            // Canvas can draw into it, and the copy replaces the original slot.
            if (paths.length > 2 && bmps[paths.length - 1] != null) {
                for (int i = 0; i < paths.length - 1; i++) {
                    Bitmap b = bmps[i].copy(Bitmap.Config.ARGB_8888, true);
                    if(b!=null) {
                        Canvas canvas = new Canvas(b);
                        Paint paint = new Paint();
                        // Blur radius 100 softens the overlay's edges into a glow.
                        paint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
                        // Centres a half-size rect: for a 200 px wide bitmap, l = (200 - 100) / 2
                        // = 50, so the overlay spans 50..150.
                        int l=(canvas.getWidth()-canvas.getWidth()/2)/2;
                        int t=(canvas.getHeight()-canvas.getHeight()/2)/2;
                        Rect ra=new Rect(0,0,bmps[2].getWidth(),bmps[2].getHeight());
                        RectF rb=new RectF(l,t,l+canvas.getWidth()/2,t+canvas.getHeight()/2);
                        canvas.drawBitmap(bmps[2],ra, rb, paint);
                        bmps[i] = b;
                    }
                }

            }
        }
    }

    /**
     * 添加动画图片
     */
    private void addAnimImage(float x, float y,long curTime) {
        if(bmps==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps=new ArrayList<>();
        // Only slots 0 and 1 are chosen, never the overlay source in slot 2.
        int pos = random.nextInt(2);
        bmps.add(ColorStarAnimPart.bmps[pos]);
        animImage.setImages(bmps);
        int rgbpos = random.nextInt(colors.length);
        float r = FrameAnimHelpers.hexChannel(colors[rgbpos], 0, 2, 16)/255f;
        float g = FrameAnimHelpers.hexChannel(colors[rgbpos], 2, 4, 16)/255f;
        float b = FrameAnimHelpers.hexChannel(colors[rgbpos], 4, 6, 16)/255f;
        animImage.setRGB(r,g,b);

        // Start jitter is up to duration/30. The end adds duration plus 101..200, since
        // nextInt(100)-200 is in -200..-101.
        long s = curTime+random.nextInt((int) duration / 30);
        long e = s + duration -(random.nextInt(100) - 200);
        // curTime passed in is relative to startTime, hence the addition before comparing with
        // endTime.
        if (this.endTime < this.startTime + e) {//全部图片动画的结束时长；
            this.endTime = this.startTime + e;
        }
        long animSpeed = FrameAnimHelpers.setTimeWindow(e, s, animImage, s,e);
        int iniW = getIValueFromRelative(20f);
        int animW = 0;
        // Image 1 gets a larger base width (43 vs 30 relative units). Either base gets 0..iniW-1
        // of random extra.
        if (pos==0){
            animW = getIValueFromRelative(30f) + random.nextInt(iniW);
        }else {
            animW = getIValueFromRelative(43f) + random.nextInt(iniW);
        }

        int showW = FrameAnimHelpers.applyShowWidth(animImage,  animW);
        // Offsets by a random 0..iniW-1 and subtracts half the width, so the star lands roughly
        // centred just below and right of the touch point.
        float startX = x + random.nextInt(iniW) - animW/2;
        float startY = y + random.nextInt(iniW);
        animImage.setX(startX);
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(startY, showW / 2, animImage, animW);

        // Grows showWidth by 40 relative units over the star's life while it drifts -100..+99
        // units on each axis.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(animImage, "showWidth", animW, animW + getIValueFromRelative(40));
        setAnim(anim1, animSpeed);
        animators.add(anim1);

        ObjectAnimator animY = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(),
                animImage.getY() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200f)));
        setAnim(animY, animSpeed);
        animators.add(animY);

        ObjectAnimator animX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(),
                animImage.getX() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200f)));
        setAnim(animX, animSpeed);
        animators.add(animX);

        ObjectAnimator animA = ObjectAnimator.ofInt(animImage, "alpha", 255,250,240,0);
        setAnim(animA, animSpeed);
        animators.add(animA);

        // Brightness rises from 60 to 150 or 170 on a coin flip, timed with setFadeTiming instead
        // of setAnim.
        ObjectAnimator animB = ObjectAnimator.ofInt(animImage, "brightness",60, random.nextInt(2) == 0 ? 150 : 170);
        FrameAnimHelpers.setFadeTiming(animB, animSpeed, 0);
        animators.add(animB);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator obj,long duration){
        FrameAnimHelpers.setAnimTiming(obj,duration,0);
    }

    @Override
    public void onRelease() {
        // Recycles the shared bitmaps and clears every slot, so a later constructor that wins
        // addCreateObjectRecord decodes fresh ones.
        if(delCreateObjectRecord(ColorStarAnimPart.class)){
            for(Bitmap bitmap:ColorStarAnimPart.bmps ){
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            for (int i=0;i<ColorStarAnimPart.bmps.length;i++){
                ColorStarAnimPart.bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y,long curTime) {
        // There is no throttle here: every touch event adds ten stars and only stamps lastAddTime.
        for(int i=0;i<10;i++) {
            addAnimImage(x, y, curTime-startTime);
        }
        lastAddTime=curTime;
    }

    @Override
    public int hashCode() {
        return 1505487097;
    }

}
