/*
 * Spawns sprites that drop from above the frame, bounce to rest near the bottom edge and fade out
 * while spinning, drifting sideways and scaling. Four bitmaps sit in static arrays shared by all
 * instances; they are decoded only when addCreateObjectRecord returns true and recycled in
 * onRelease only when delCreateObjectRecord returns true. onTouch adds two sprites on its first
 * call and two more whenever enough time has passed. addAnimImage gives each sprite a random
 * bitmap, a random position and animators that all run over the first half of its life.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.BounceInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class HWPumpkinPart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/hw_pumpkin/1.webp",
            "frame/hw_pumpkin/2.webp",
            "frame/hw_pumpkin/3.webp",
            "frame/hw_pumpkin/4.webp",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public HWPumpkinPart(Context context, long stime) {
        super(context, stime);
        if(addCreateObjectRecord(HWPumpkinPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private boolean isFirst = true;

    private long lastAddTime;

    private void addAnimImage(int srcWidth, int drawWidth, long ltime) {
        if(bmps == null)return;
        AnimImage image = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        int rndIndex = random.nextInt(bmps.length);
        Bitmap bitmap = bmps[rndIndex];
        if (bitmap==null || bitmap.isRecycled()) return; // skip missing or recycled bitmaps
        images.add(bmps[rndIndex]);
        image.setImages(images);
        // Each sprite begins 0 to 999 ms after ltime and lives for duration.
        long start = ltime + random.nextInt(1000);
        image.setStartTime(start);
        image.setEndTime(start + duration);

        int offsetw = getIValueFromRelative(1080);
        int srcWidthX = getIValueFromRelative(90);
        // Shown width is 90 plus 0 to 19 relative units, and fx subtracts half of it so that the
        // sprite's centre, not its left edge, falls in the random range below offsetw.
        float drawWidthX = getIValueFromRelative(random.nextInt(20)) + srcWidthX;
        image.setShowWidth(drawWidthX);
        float fx = random.nextInt(offsetw) - drawWidthX / 2f;

        image.setX(fx);
        ArrayList<ValueAnimator> list = new ArrayList<>();
        ObjectAnimator animator = null;
        float rotate = random.nextInt(2) == 0 ? -random.nextInt(100) : random.nextInt(100);
        image.setRotate(rotate);
        // x
        int x = random.nextInt(2) == 0 ? -(getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(250)))
                :  (getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(250)));
        // Five keyframes give four equal intervals: x holds for the first quarter, moves by x
        // during the second and then holds, so the sideways jump happens while the bounce is still
        // under way.
        animator = ObjectAnimator.ofFloat(image, "x", fx, fx, fx-x, fx-x, fx-x);
        // duration - duration/2 rounds up, so 3001 gives 1501, and all motion finishes in the
        // first half of the sprite's life.
        animator.setDuration(duration - duration/2);
        list.add(animator);
        // The sprite starts 100 px above the top and ends near canvasHeight minus its shown width,
        // so with BounceInterpolator it lands and rebounds at the lower edge.
        animator = ObjectAnimator.ofFloat(image, "y", -100, canvasHeight - drawWidthX + getIValueFromRelative(10));
        animator.setDuration(duration - duration/2);
        animator.setInterpolator(new BounceInterpolator());
        list.add(animator);
        // Alpha reaches 0 at the animator's midpoint, a quarter of the sprite's life, and stays at
        // 0 after that.
        animator = ObjectAnimator.ofInt(image, "alpha", 255, 200, 0, 0, 0);
        animator.setDuration(duration - duration/2);
        list.add(animator);
        //rotate
        int rRotate = random.nextInt(2) == 0 ?   random.nextInt(160) + 300
                :   -300 - random.nextInt(160);
        animator = ObjectAnimator.ofFloat(image, "rotate", rotate, rotate, rRotate, rRotate, rRotate);
        animator.setDuration(duration - duration/2);
        list.add(animator);
        float fz = random.nextInt(2) == 0 ? 0.8f: 1.2f;
        animator = ObjectAnimator.ofFloat(image, "xScale", 1, fz, fz);
        list.add(animator);
        animator = ObjectAnimator.ofFloat(image, "yScale", 1, fz, fz);
        list.add(animator);
        animator.setDuration(duration - duration/2);
        // After yScale is added, the xScale animator is second from last, so this line gives it
        // the same duration; reordering the adds above would change which animator gets it.
        list.get(list.size() - 2).setDuration(duration - duration/2);


        image.setAlpha(255);
        image.setAnimators(list);
        animImages.add(image);
    }

    @Override
    public void onTouch(float x, float y, long ctime) {
        if (isFirst) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, ctime - startTime);
            }
            isFirst = false;
            lastAddTime = ctime;
        }
        // The spawn interval is duration/40, or duration/24 on landscape canvases; duration 4000
        // gives a pair every 100 ms upright and every 166 ms wide, because integer division drops
        // the fraction.
        int div = 40;
        if(canvasWidth > canvasHeight) div = 24;
        if (Math.abs(ctime - lastAddTime) > duration/div) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, ctime - startTime);
            }
            lastAddTime = ctime;
        }
    }

    private void setAnim(ObjectAnimator animator, long duration) {
         FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public int hashCode() {
        return 1216613100;
    }

    @Override
    public void onRelease() {
        if(delCreateObjectRecord(HWPumpkinPart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }


}
