/*
 * Spawns small, brightening sparks from one asset bitmap shared by every instance. The first
 * onTouch adds five sparks. Later touches add five more whenever the touch time differs from the
 * previous batch by more than an eighth of the duration. Each spark starts at a random point on
 * the canvas and drifts down and to the left by relative 150. It shrinks to a third of its size
 * and ramps its brightness from 50 to 120 or 60. Here the animators go straight onto the image
 * through setAnimators. The bitmap is decoded when addCreateObjectRecord reports true and recycled
 * when delCreateObjectRecord reports true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class SnowNewFramePart extends AbsTouchAnimPart {
    /**
     * Single bitmap shared by all instances.
     */
    private static Bitmap bmps;
    private long lastAddTime;
    private boolean isFirst = true;


    public SnowNewFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(SnowNewFramePart.class)) {
                bmps = getImageFromAssets("frame/snow/_s_fire.png");
        }
    }

    private void addAnimImage( float x,  float y, long starTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
             images.add(bmps);
        animImage.setImages(images);

        // Random start delay in [0, 200) after the touch time.
        long animStarTime = starTime + random.nextInt(200);
        long animEndTime = animStarTime + duration;
        animEndTime = animEndTime - (random.nextInt(100)-200);
        long animDuration = FrameAnimHelpers.setTimeWindow(animEndTime, animStarTime, animImage, animStarTime, animEndTime);

        // Full alpha and brightness 50 match the first keyframe of the brightness animator set
        // below.
        animImage.setAlpha(255);
        animImage.setBrightness(50);
        int s = getIValueFromRelative(25f);
        int g = getIValueFromRelative(55f);
        // Width is relative 55 plus a random extra below relative 25.
        int widthV = random.nextInt(s);
        widthV = g + widthV;

        // The image is first placed at the canvas's far corner; the x and y animators replace this
        // with the random start point once they run.
        animImage.setX(canvasWidth);
        animImage.setShowWidth(widthV);
        animImage.setY(canvasHeight);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // The random start point lies anywhere within the canvas; the float sizes are truncated to
        // ints to serve as nextInt bounds.
        int y1 = random.nextInt((int)canvasHeight);
        int x1 = random.nextInt((int)canvasWidth);
        try {

            ObjectAnimator oaY = ObjectAnimator.ofFloat(animImage, "y", y1, y1 + getIValueFromRelative(150f));
            setAnim(oaY, animDuration);
            animators.add(oaY);
            ObjectAnimator oaX = ObjectAnimator.ofFloat(animImage, "x", x1, x1 - getIValueFromRelative(150f));
            setAnim(oaX, animDuration);
            animators.add(oaX);

            // With four evenly spaced keyframes, the scale falls from 1 to about a third over the
            // first third of the animation's progress and then holds.
            ObjectAnimator oaXScale = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 0.3333f,  0.3333f, 0.3333f});
            oaXScale.setDuration(animDuration);
            TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
            oaXScale.setInterpolator(interpolator);
            oaXScale.setRepeatCount(0);
            animators.add(oaXScale);

            ObjectAnimator oaYScale = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 0.3333f, 0.3333f, 0.3333f});
            oaYScale.setDuration(animDuration);
            TimeInterpolator interpolator1 = new AccelerateDecelerateInterpolator();
            oaYScale.setInterpolator(interpolator1);
            oaYScale.setRepeatCount(0);
            animators.add(oaYScale);

            // Listing 120 twice makes the target brightness 120 with probability 2/3 and 60 with
            // probability 1/3.
            int[] ints = new int[]{120, 120, 60};
            int i = random.nextInt(3);
            // Brightness ramps from 50 to the chosen target over the first third of progress and
            // then stays there.
            ObjectAnimator oaBrightness = ObjectAnimator.ofInt(animImage, "brightness", new int[]{50, ints[i], ints[i],ints[i]});
            setAnim(oaBrightness, animDuration);
            oaBrightness.setInterpolator(new AccelerateDecelerateInterpolator());
            oaBrightness.setRepeatCount(0);
            animators.add(oaBrightness);
            animImage.setAnimators(animators);
            animImages.add(animImage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void setAnim(ObjectAnimator animator, long duration) {
        FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmap is recycled and cleared only when delCreateObjectRecord reports true.
        if (delCreateObjectRecord(SnowNewFramePart.class)) {

                if (bmps != null && !bmps.isRecycled()) {
                    bmps.recycle();
                }

                bmps = null;

        }
    }

    @Override
    public void onTouch(float x, float y, long millisecond) {
        if(isFirst){
            for (int i=0;i<5;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            isFirst = false;
            lastAddTime = millisecond;
        }
        if(Math.abs(millisecond - lastAddTime)>duration/8){
            for (int i=0;i<5;i++) {
                addAnimImage(0f,0f,millisecond - startTime );
            }
            lastAddTime = millisecond;
        }

    }

    @Override
    public int hashCode() {
        // Constant value, so all instances hash equal.
        return -921589117;
    }
}
