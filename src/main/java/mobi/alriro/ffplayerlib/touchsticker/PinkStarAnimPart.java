/*
 * Sprays small pink stars from the touch point, five per touch event with no time throttle. A
 * static array of decoded asset bitmaps is shared by the class: the constructor fills it while
 * holding the array's lock, and onRelease recycles and clears it, both gated by the create-record
 * helpers. addAnimImage sizes each star, moves it slightly off the touch point, and animates its
 * width, drift, fade and brightness over its own time window before adding it to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class PinkStarAnimPart extends AbsTouchAnimPart {


    /**
     * Only one asset is listed, so bmps holds a single bitmap.
     */
    private static String[] paths = {
            "touchanim/pinkstar/01.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public PinkStarAnimPart(Context c, long time) {
        super(c, time);
        if (addCreateObjectRecord(PinkStarAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                // The shared array itself serves as the lock around each write to one of its
                // slots.
                synchronized (bmps) {
                    bmps[i] = DisplayUtil.decodeAsset(c.getResources(), paths[i]);
                }
            }

            // The overlay pass runs only when more than two paths are listed and the last bitmap
            // decoded.
            if(paths.length>2 && bmps[paths.length-1]!=null){
                for(int i=0;i<paths.length-1;i++){
                    Bitmap overlay = bmps[i].copy(Bitmap.Config.ARGB_8888,true);
                    if(overlay == null){
                        continue;
                    }
                    Canvas c2 = new Canvas(overlay);
                    Paint paint = new Paint();
                    // 设置高斯模糊
                    paint.setMaskFilter(new BlurMaskFilter(100,BlurMaskFilter.Blur.NORMAL));
                    // Centers a half-size rectangle: for a 200 px wide canvas, left is (200 - 100)
                    // / 2 = 50 and the destination spans 50 to 150.
                    int left = (c2.getWidth()
                            - (c2.getWidth()/2))/2;
                    int top = (c2.getHeight() - (c2.getHeight()/2))
                        /2;

                    Rect src = new Rect(0, 0,  bmps[0].getWidth(),bmps[2].getHeight());
                    RectF dst = new RectF(left, top, left+ c2.getWidth()/2,
                            top+ c2.getHeight()/2);
                    c2.drawBitmap(bmps[0], src, dst, paint);
                    bmps[i] = overlay;
                }
            }
        }

    }



    @Override
    public void onRelease() {
        if (delCreateObjectRecord(PinkStarAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    private void addAnimImage(float x, float y, long subTime) {
        if (bmps == null) {
            return;
        }
        AnimImage anim_01 = new AnimImage(context);

        ArrayList<Bitmap> bms = new ArrayList<>();
        // nextInt(1) always returns 0, so every star uses bmps[0] and takes the smaller size
        // branch below.
        int index = random.nextInt(1);
        bms.add(bmps[index]);
        anim_01.setImages(bms);

        long stime = subTime + random.nextInt((int) (duration / 30));
        // A star lives for duration plus 101 to 200 ms, and its start is delayed by up to duration
        // / 30 ms.
        long etime = stime + duration - (random.nextInt(100) - 200);
        //这里最后非常的结束时间
        if (endTime < startTime + etime) {
            endTime = startTime + etime;
        }

        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(etime, stime, anim_01, stime, etime);

        int w_01 = 0;
        if(index == 0){
            // Stars are 10 units wide plus a random amount below 10.
            w_01 = getIValueFromRelative(10) + random.nextInt(getIValueFromRelative(10));
        }else{
            w_01 = getIValueFromRelative(43) + random.nextInt(getIValueFromRelative(10));
        }
        int h_01 = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(anim_01, w_01);
        float x_01;
        float y_01;
        // Moves the center less than 10 units right and down from the touch, never left or up.
        x_01 = x + random.nextInt(getIValueFromRelative(10));
        y_01 = y + random.nextInt(getIValueFromRelative(10));

        anim_01.setX(x_01 - w_01 / 2);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y_01, h_01 / 2, anim_01, w_01);

        // Width grows by 40 units over the star's life.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(anim_01, "showWidth", new float[]{w_01, w_01 + getIValueFromRelative(40) });
        setAnim(animator2, animDuration);
        animators.add(animator2);
        // The drift target on each axis is offset from -100 up to just under +100 units.
        float end_y = anim_01.getY() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200));
        float end_x = anim_01.getX() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200));
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(anim_01, "y", new float[]{anim_01.getY(), end_y});
        setAnim(animator4, animDuration);
        animators.add(animator4);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(anim_01, "x", new float[]{anim_01.getX(), end_x});
        setAnim(animator8, animDuration);
        animators.add(animator8);
        ObjectAnimator animator5 = ObjectAnimator.ofInt(anim_01, "alpha", new int[]{255,250,240,0});
        setAnim(animator5, animDuration);

        animators.add(animator5);
        // Brightness rises from 60 to either 80 or 100, chosen per star.
        ObjectAnimator animator6 = ObjectAnimator.ofInt(anim_01, "brightness", new int[]{60, random.nextInt(2)==0?80:100});
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animator6, animDuration, 0);
        animators.add(animator6);
        anim_01.setAnimators(animators);
        animImages.add(anim_01);

    }

    private void setAnim(ObjectAnimator animator, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // Every call adds five stars with no time check, so the number of stars follows how often
        // onTouch is called.
        for(int i=0;i<5;i++){
            addAnimImage(x, y, time - startTime);
        }
        lastAddTime = time;

    }

    @Override
    public int hashCode() {
        // Fixed value, so all instances share one hash code.
        return 2006432460;
    }
}
