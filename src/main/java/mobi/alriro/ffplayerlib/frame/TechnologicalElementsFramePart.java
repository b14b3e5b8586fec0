/*
 * Spawns short-lived flying tech-style shapes while the user touches. Each spawn picks one of
 * sixteen shared static bitmaps and sizes it from the smaller canvas side. Its animators move it
 * about 200 px from a random point, spin it, flap it vertically and fade it in and out over 1800
 * ms. onTouch throttles spawning, and onRelease recycles the shared bitmaps. Both loading and
 * release run only when the inherited record calls return true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TechnologicalElementsFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/technological/technological_elements_0.webp",
            "frame/technological/technological_elements_1.webp",
            "frame/technological/technological_elements_2.webp",
            "frame/technological/technological_elements_3.webp",
            "frame/technological/technological_elements_4.webp",
            "frame/technological/technological_elements_5.webp",
            "frame/technological/technological_elements_6.webp",
            "frame/technological/technological_elements_7.webp",
            "frame/technological/technological_elements_8.webp",
            "frame/technological/technological_elements_9.webp",
            "frame/technological/technological_elements_10.webp",
            "frame/technological/technological_elements_11.webp",
            "frame/technological/technological_elements_12.webp",
            "frame/technological/technological_elements_13.webp",
            "frame/technological/technological_elements_14.webp",
            "frame/technological/technological_elements_15.webp"};
    /**
     * Static, so every instance shares these sixteen slots.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public TechnologicalElementsFramePart(Context context, long showtime) {
        super(context, showtime);
        // When this returns false, loading is skipped and the existing static bitmaps are used.
        if(!addCreateObjectRecord(TechnologicalElementsFramePart.class)){
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long starTime) {
        int type = random.nextInt(bmps.length);
        AnimImage animImage = new AnimImage(context);
        //特效图片
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmps[type]);
        animImage.setImages(bitmaps);
        //设置位图显示位置
        animImage.setX(random.nextInt((int) canvasWidth));
        animImage.setY(100);
        animImage.setBmpIndex(0);
        //设置位图显示宽度
        float scale = 15;
        // Base width is the smaller side divided by 15, and each type divides it by its own
        // factor. Example on 1080x1920: base 72, and type 4 gives 72 / 1.739 ≈ 41.4.
        float showWidth = canvasWidth > canvasHeight ? canvasHeight/scale : canvasWidth/scale;
        if (type == 0) {
            animImage.setShowWidth(showWidth);
        } else if (type == 1) {
            animImage.setShowWidth(showWidth / 4f);
        } else if (type == 2) {
            animImage.setShowWidth(showWidth / 3f);
        } else if (type == 3) {
            animImage.setShowWidth(showWidth);
        } else if (type == 4) {
            animImage.setShowWidth(showWidth / 1.739f);
        } else if (type == 5) {
            animImage.setShowWidth(showWidth / 2.35f);
        } else if (type == 6) {
            animImage.setShowWidth(showWidth / 1.739f);
        } else if (type == 7) {
            animImage.setShowWidth(showWidth / 2.105f);
        } else if (type == 8) {
            animImage.setShowWidth(showWidth / 1.6f);
        } else if (type == 9) {
            animImage.setShowWidth(showWidth);
        } else if (type == 10) {
            animImage.setShowWidth(showWidth);
        } else if (type == 11) {
            animImage.setShowWidth(showWidth);
        } else if (type == 12) {
            animImage.setShowWidth(showWidth / 1.081f);
        } else if (type == 13) {
            animImage.setShowWidth(showWidth / 1.819f);
        } else if (type == 14) {
            animImage.setShowWidth(showWidth / 0.952f);
        } else if (type == 15) {
            animImage.setShowWidth(showWidth);
        }
        //设置位图显示时间
        long s = 1800;
        animImage.setStartTime(starTime);
        animImage.setEndTime(starTime + s);
        animImage.setAlpha(255);
        //添加动画
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int startX = random.nextInt((int) canvasWidth);
        int startY = random.nextInt((int) canvasHeight);
        int startAngle = random.nextInt(360);
        // Both x and y use getRnglex, so both shift by the same 200·sin(angle). Example: angle 30
        // moves each axis by +100, a diagonal path.
        ObjectAnimator xa = ObjectAnimator.ofFloat(animImage, "x", startX, getRnglex(startX,startAngle));
        setAnim(xa,s);
        ObjectAnimator ya = ObjectAnimator.ofFloat(animImage, "y", startY, getRnglex(startY,startAngle));
        setAnim(ya,s);
        // Ten evenly spaced keyframes: invisible for the first ninth, fully opaque through the
        // middle, invisible again at the end.
        ObjectAnimator am =  ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 0, 255,255,255,255,255,255, 0, 0});
        setAnim(am,s);
        // Spins from [0,180) to [180,540] degrees.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{random.nextInt(180), getRandom(180,540)});
        setAnim(rotate,s);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.1f, 1});
        // Flaps vertically every second on its own loop, independent of the 1800 ms lifetime.
        FrameAnimHelpers.setLoopTiming(anim2,1000,ValueAnimator.INFINITE,ValueAnimator.REVERSE);
        animators.add(anim2);
        animators.add(xa);
        animators.add(ya);
        animators.add(am);
        animators.add(rotate);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Travel distance in pixels used by getRnglex.
     */
    int distance = 200;

    private float getRnglex(int x,int angle) {
        // Example: x 400 and angle 90 give 400 + 200 = 600.
        return (float) (x + distance * Math.sin(angle * Math.PI / 180));
    }

    private float getRngley(int y,int angle) {
        return (float) (y/2 - distance * Math.cos(angle * Math.PI / 180));
    }

    private void setAnim(ObjectAnimator animator,long time){
        FrameAnimHelpers.setAnimTiming(animator,time,0);
    }

    /**
     * Treats r as a value on a 1080-unit scale. Example: height 720 and r 540 give 360.
     */
    public float getFHeightFromRelative(float r) {
        return canvasHeight * (r / 1080f);
    }

    public float getFWidthFromRelative(float r) {
        return canvasWidth * (r / 1080f);
    }

    /**
     * Gives the same unrounded float as getFHeightFromRelative.
     */
    public float getIHeightFromRelative(float r) {
        return canvasHeight * (r / 1080f);
    }

    /**
     * Like getFWidthFromRelative, but rounded to the nearest int.
     */
    public int getIWidthFromRelative(float r) {
        return  Math.round(canvasWidth * (r / 1080f));
    }

    /**
     * Returns an int in [min, max] inclusive. Example: 180 and 540 give 180 to 540.
     */
    public int getRandom(float min,float max){
        return (int) (Math.random() * (max - min + 1) + min);
    }

    @Override
    public void onRelease() {
        // Only when delCreateObjectRecord returns true are the non-null slots recycled and every
        // slot cleared.
        if(!delCreateObjectRecord(TechnologicalElementsFramePart.class)){
            return;
        }
        for (int i = 0; i < bmps.length; i++) {
            if (bmps[i] != null) {
                bmps[i].recycle();
            }
            bmps[i] = null;
        }
    }


    /**
     * Starts at 0, so the first touch spawns once the play time exceeds 90 ms.
     */
    private long lastTime;

    /**
     * Spawns at most one shape per touch once more than 90 ms of play time has passed since the
     * last spawn. The absolute difference means seeking backwards also counts.
     */
    @Override
    public void onTouch(float x, float y, long currentPlayTime) {
        //触摸效果
        if(Math.abs(currentPlayTime-lastTime)>90){
            addAnimImage(currentPlayTime - startTime);
            lastTime = currentPlayTime;
        }
    }

    /**
     * Returns a fixed value, so every instance has the same hash code.
     */
    @Override
    public int hashCode() {
        return -1601863668;
    }
}
