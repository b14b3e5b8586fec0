/*
 * Spawns rising, spinning, fading blue flame particles at touch points on a touch-sticker
 * timeline. The constructor loads static bitmaps shared across instances. Each touch at a new time
 * adds two particles, and every particle draws only the first of them. Each particle's random
 * lifetime pushes endTime forward, and onRelease recycles the shared bitmaps when
 * delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class BlueFireAnimPart extends AbsTouchAnimPart {
    private static String[] paths = {"touchanim/fire/tex_fire_flame_blue.webp",
            "touchanim/fire/tex_fullscreen_fog.webp"};
    /**
     * Static and shared by all instances. Only index 0 is drawn by addFireAnim.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public BlueFireAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(BlueFireAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                // Each slot is written while holding the static array's monitor.
                synchronized (bmps) {
                    bmps[i] = getImageFromAssets(paths[i]);
                }
            }
        }
    }

    private void addFireAnim(float x, float y, long add_delay) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage1 = new AnimImage(context);
        ArrayList<Bitmap> images1 = new ArrayList<Bitmap>();
        images1.add(bmps[0]);
        animImage1.setImages(images1);

        // Example: with duration 500, startDelay falls 0 to 99 after the touch, and animTime
        // ranges from 500 to 1499. Particles therefore overlap with uneven lifetimes.
        long startDelay = add_delay + random.nextInt(100);
        long delay = startDelay + duration + random.nextInt((int) duration * 2);
        if (endTime < startTime + delay) {
            endTime = startTime + delay;
        }
        long animTime = delay - startDelay;
        animImage1.imageAdd(animTime, startDelay, delay);
        animImage1.setAlpha(255);

        int xy = getIValueFromRelative(100);
        float w = xy;
        float h = Math.round(w * animImage1.getWhScale());
        // TouchAnimHelper places the image from the touch x, half width and height, then from y
        // and width. It returns the list that every later animator is appended to.
        ArrayList<ValueAnimator> animators = TouchAnimHelper.placeImageYAndWidth(y ,TouchAnimHelper.setImageXAndRatio(x,xy/2,animImage1,(int) h,2),animImage1,w);

        // The angle is 80 to 89 degrees and the distance is r to 2r-1. Example: with distance 600
        // and 85°, y_v ≈ 597.7 and x_v ≈ ±52.3, so the flame rises almost vertically.
        int a_min = 80;
        double a = Math.toRadians(a_min + random.nextInt(10));
        int r = getIValueFromRelative(500);
        int distance =random.nextInt(r)+r;
        double y_v = distance * Math.sin(a);
        double x_v = distance * Math.cos(a)* (random.nextInt(2)==0?-1:1);
        ValueAnimator animator = ObjectAnimator.ofFloat(animImage1, "x", animImage1.getX(), animImage1.getX() + Math.round(x_v));
        animator.setDuration(animTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animators.add(animator);

        // The y offset is subtracted, so the particle moves up; AccelerateInterpolator makes the
        // rise speed up toward the end.
        animator = ObjectAnimator.ofFloat(animImage1, "y", animImage1.getY(), animImage1.getY() - Math.round(y_v));
        animator.setDuration(animTime);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(0);
        animators.add(animator);

        // The width settles from xy-10 to w during the first quarter of the lifetime only.
        animator = ObjectAnimator.ofFloat(animImage1, "showWidth", xy-10, w);
        animator.setDuration(animTime/4);
        animator.setInterpolator(new LinearInterpolator());
	    animator.setRepeatCount(0);
        animators.add(animator);

        //衰减淡化
        animator = ObjectAnimator.ofInt(animImage1, "alpha", 250 , 0);
        setAnim(animator, animTime);
        animators.add(animator);

        //旋转
        animator = ObjectAnimator.ofFloat(animImage1, "rotate", 0 , random.nextInt(600)+360);
        animator.setDuration(animTime);
        animator.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 plays the spin twice, each pass taking animTime.
        animator.setRepeatCount(1);
        animators.add(animator);

        //变亮
        animator = ObjectAnimator.ofInt(animImage1, "brightness", 90 , random.nextInt(2)==0?0:20);
        setAnim(animator, animTime);
        animators.add(animator);

        animImage1.setAnimators(animators);

        animImages.add(animImage1);

    }


    private void setAnim(ValueAnimator valueAnimator, long animTime) {
        int count = 0;
        valueAnimator.setDuration(animTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(count);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(BlueFireAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // Any timestamp differing by at least 1 from the previous add spawns two particles. A
        // repeated identical timestamp adds nothing.
        if (Math.abs(time - lastAddTime) >= 1) {
            for (int i = 0; i < 2; i++) {
                addFireAnim(x, y, (time - startTime));
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return -1396965484;
    }

}
