/*
 * Spawns cookie images where the user touches, cycling through four frames that are loaded from
 * assets into static arrays shared by every instance of the class. The constructor builds the
 * asset paths and, when addCreateObjectRecord returns true, decodes the bitmaps; onRelease
 * recycles them under the matching delCreateObjectRecord check. Each onTouch call that passes a
 * time throttle hands the point to addAnimImage, which builds an AnimImage with a flicker and a
 * one-way tilt, adds it to animImages and pushes endTime out to cover it.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class NyCookiesAnimPart extends AbsTouchAnimPart {


    /**
     * Static, so the paths and bitmaps are filled once and shared by all instances, while the
     * index cursor below is kept per instance.
     */
    private static String[] paths = new String[4];
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public NyCookiesAnimPart(Context c, long time) {
        super(c, time);
        // The loop advances only by the value AnimatorHelpers.appendNumberedName returns, so that value must be greater than i
        // or the loop never ends.
        for(int i=0;i<paths.length;){
            StringBuilder sb = new StringBuilder("touchanim/ny_cookies/0");
            int next = androidx.fragment.app.AnimatorHelpers.appendNumberedName(i, 1, sb, ".webp");
            paths[i] = sb.toString();
            i = next;
        }

        if (addCreateObjectRecord(NyCookiesAnimPart.class)) {
            for(int i=0;i<paths.length;i++){
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }

    }

    /**
     * Per-instance cursor into bmps; addAnimImage moves it through 0, 1, 2, 3 and back to 0, so
     * consecutive cookies use each frame in turn.
     */
    int index = 0;//索引

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(NyCookiesAnimPart.class)) {
            // Each slot is nulled after recycling, so no caller picks up a recycled bitmap from
            // the shared array.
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
        if(index ==0){
            bms.add(bmps[0]);
            index = 1;
        }else if(index == 1){
            bms.add(bmps[1]);
            index = 2;
        }else if(index == 2){
            bms.add(bmps[2]);
            index = 3;
        }else if(index == 3){
            bms.add(bmps[3]);
            index = 0;
        }

        anim_01.setImages(bms);

        long stime = subTime;
        long etime = stime + duration;

        //这里最后非常的结束时间
        if (endTime < startTime + etime) {
            endTime = startTime + etime;
        }


        anim_01.setStartTime(stime);
        anim_01.setEndTime(etime);
        anim_01.setAlpha(255);

        int tempW01;
        // Width is 85 relative units plus a random 0 to 38 more, each converted through
        // getIValueFromRelative.
        tempW01 = getIValueFromRelative(85f) + getIValueFromRelative(random.nextInt(39));
        int w_01 = (int) (((float) tempW01) *1.0f);
        float x_01 = x;
        float y_01 = y;
        int h_01 = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(anim_01, w_01);
        ArrayList animators = TouchAnimHelper.placeImageYAndWidth(y_01,
                TouchAnimHelper.setImageXAndRatio(x_01, w_01 / 2, anim_01, h_01, 2), anim_01, w_01);

        // Brightness steps through the listed levels, half a duration per pass, and bounces back
        // and forth forever, so the cookie flickers until it is removed.
        ObjectAnimator animator7 = ObjectAnimator.ofInt(anim_01, "brightness", new int[]{66, 49, 55, 63, 50, 60, 51,59, 49,66, 49});
        animator7.setDuration(duration / 2);
        animator7.setRepeatCount(ValueAnimator.INFINITE);
        animator7.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator7);

        ObjectAnimator animator3;
        int v = 50;
        // The tilt is a coin flip: from 0 to between -60 and -109 degrees, or from 0 to between 60
        // and 109, over one full duration.
        if (random.nextInt(2) == 0) {
            int vv =  -60- random.nextInt(v);
            animator3 = ObjectAnimator.ofFloat(anim_01, "rotate", new float[]{0, vv});
        } else {
            int vv = 60+ random.nextInt(v);
            animator3 = ObjectAnimator.ofFloat(anim_01, "rotate", new float[]{0, vv});
        }
        animator3.setDuration(duration);
        animators.add(animator3);

        anim_01.setAnimators(animators);
        animImages.add(anim_01);

    }

    @Override
    public void onTouch(float x, float y, long time) {

        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
            isFirst = false;
        }

        // After the first image, a new one is added only when more than duration / 15 ms has
        // passed since the last; with a duration of 1500 that is at most one every 100 ms.
        // Math.abs lets a time earlier than lastAddTime trigger a spawn too.
        if (Math.abs(time - lastAddTime) > duration / 15) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Fixed value, so every instance has the same hash code.
        return 692849640;
    }
}
