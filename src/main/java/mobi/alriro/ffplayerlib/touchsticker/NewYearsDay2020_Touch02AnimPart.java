/*
 * Draws two layers at each touch: a marker that cycles through the first four bitmaps, and 10 to
 * 14 small particles from the other nine that drift outward, fade and wobble. The thirteen asset
 * paths and bitmaps are static. The constructor fills the paths every time but loads the bitmaps
 * only when the base record call allows it. onRelease recycles the bitmaps under the matching
 * call. onTouch spawns on the first touch, then again only when duration/10 has passed and the
 * finger has moved far enough. addAnimImage and addAnimImage1 each build an AnimImage with its
 * animators, append it to animImages and extend endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class NewYearsDay2020_Touch02AnimPart extends AbsTouchAnimPart {

    /**
     * Position of the last batch, used for the minimum-distance check in onTouch.
     */
    private float lastX, lastY;
    public NewYearsDay2020_Touch02AnimPart(Context context, long startTime) {
        super(context, startTime);
        for (int i = 0; i < paths.length; i++) {
            int temp = i + 1;
            // temp runs 1 to 13, so the names built are "01" to "09", then "010" to "013".
            paths[i] = "touchanim/new_years_day_2020_02/0" + temp + ".webp";
        }

        if (addCreateObjectRecord(NewYearsDay2020_Touch02AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private static String[] paths = new String[13];
    /**
     * Index-aligned with paths. Entries 0 to 3 serve the marker and entries 4 to 12 serve the
     * particles.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    @Override
    public void onTouch(float nowPosX, float nowPosY, long nowTime) {
        if (isFirst) {
            addAnimImage(nowPosX, nowPosY, nowTime - startTime);
            int num = 10 + random.nextInt(5);
            for (int i = 0; i < num; i++) {
                addAnimImage1(nowPosX, nowPosY, nowTime - startTime);
            }
            lastX = nowPosX;
            lastY = nowPosY;
            isFirst = false;
            lastAddTime = nowTime;
        }
        // A timed batch needs both conditions: more than duration/10 since the last batch, and
        // movement beyond minDistance.
        if (Math.abs(nowTime - lastAddTime) > duration / 10) {
           int minDistance = getIValueFromRelative(85) * 2;
           // Compares squared distances to avoid a square root; a minDistance of 170 means the
           // squared offset must exceed 28900. lastX and lastY move only when a batch is added.
           if(Math.pow(lastX - nowPosX,2)+Math.pow(lastY - nowPosY,2) > minDistance * minDistance) {
               int num = 10 + random.nextInt(5);
               for (int i = 0; i < num; i++) {
                   addAnimImage1(nowPosX, nowPosY, nowTime - startTime);
               }
               addAnimImage(nowPosX,nowPosY,nowTime - startTime);
               lastAddTime = nowTime;
               lastX = nowPosX;
               lastY = nowPosY;
           }

        }
    }

    /**
     * Per-instance cursor for the marker bitmap. Only addAnimImage changes it, cycling 0→1→2→3→0,
     * so each branch below is always hit in turn.
     */
    int index;

    private void addAnimImage(float posX, float posY, long startTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        if (index == 0) {
            bitmaps.add(bmps[0]);
            index = 1;
        } else if (index == 1) {
            bitmaps.add(bmps[1]);
            index = 2;
        } else if (index == 2) {
            bitmaps.add(bmps[2]);
            index = 3;
        } else if (index == 3) {
            bitmaps.add(bmps[3]);
            index = 0;
        }
        animImage.setImages(bitmaps);

        long duration = this.duration;
        if (endTime < this.startTime + startTime + duration) {
            endTime = this.startTime + startTime + duration;
        }
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);
        animImage.setAlpha(255);
        // The marker is 85 relative units wide and is centred on the touch point.
        float mSize = getIValueFromRelative(85);
        animImage.setX(posX - mSize / 2);
        animImage.setY(posY - mSize / 2);
        animImage.setShowWidth(mSize);

        List<ValueAnimator> animators = new ArrayList<>();
        // Thirteen keyframes make twelve equal steps. Opacity rises from 0 over the first step and
        // falls to 0 over the last, and the accelerate-decelerate curve shifts when those steps
        // play.
        ObjectAnimator alphaObj = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 0);
        alphaObj.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaObj.setDuration(duration);
        animators.add(alphaObj);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }




    private void addAnimImage1(float posX, float posY, long startTime) {
        if (bmps == null) {
            return;
        }
        // Picks index 4 to 12, so the particles never use the four marker bitmaps.
        Bitmap bitmap = bmps[4 + random.nextInt(9)];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        // The image lives 1.5 × duration, but the motion and fade below run only duration/1.2, so
        // the fade ends before the image's end time.
        long duration = this.duration + this.duration / 2;
        if (endTime < this.startTime + startTime + duration) {
            endTime = this.startTime + startTime + duration;
        }
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);

        animImage.setAlpha(255);

        int size = getIValueFromRelative(10);
        // The width is 10 relative units plus or minus 0 to 9. Integer halving below rounds the
        // centring offset down.
        int mSize = size + (random.nextInt(2) == 0 ? -1 : 1) * getIValueFromRelative(random.nextInt(10));
        // The offset is always a full 80 units, with random signs per axis, so each particle
        // starts near one of four diagonal corners around the touch point.
        float minX = posX - mSize / 2 + (random.nextInt(2) == 0 ? -1 : 1) * getIValueFromRelative(80);
        float minY = posY - mSize / 2 + (random.nextInt(2) == 0 ? -1 : 1) * getIValueFromRelative(80);
        animImage.setX(minX);
        animImage.setY(minY);
        animImage.setShowWidth(mSize);
        List<ValueAnimator> animators = new ArrayList<>();
        // Drift of up to ±68 relative units on each axis, eased by the DecelerateInterpolator so
        // particles slow as they go.
        float addX = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(69)) : getIValueFromRelative(random.nextInt(69));
        float addY = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(69)) : getIValueFromRelative(random.nextInt(69));
        float toX = minX + addX;
        float toY = minY + addY;
        duration = (long) (this.duration / 1.2f);
        ObjectAnimator transX1Obj = ObjectAnimator.ofFloat(animImage, "x", minX, toX);
        transX1Obj.setDuration(duration);
        transX1Obj.setInterpolator(new DecelerateInterpolator());
        animators.add(transX1Obj);
        ObjectAnimator transYObj = ObjectAnimator.ofFloat(animImage, "y", minY, toY);
        transYObj.setDuration(duration);
        transYObj.setInterpolator(new DecelerateInterpolator());
        animators.add(transYObj);

        ObjectAnimator alphaObj = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        alphaObj.setDuration(duration);
        animators.add(alphaObj);

        // duration is reused for the 200 ms wobble loops. These repeat forever in reverse, rocking
        // 0→2→-2 and pulsing the scale 1→1.2→1.
        duration = 200;
        ObjectAnimator rotateObj = ObjectAnimator.ofFloat(animImage, "rotate", 0, 2 ,-2);
        rotateObj.setDuration(duration);
        rotateObj.setInterpolator(new DecelerateInterpolator());
        rotateObj.setRepeatCount(ValueAnimator.INFINITE);
        rotateObj.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(rotateObj);
        ObjectAnimator scaleObj = ObjectAnimator.ofFloat(animImage, "xScale", 1, 1.2f, 1);
        scaleObj.setDuration(duration);
        scaleObj.setInterpolator(new DecelerateInterpolator());
        scaleObj.setRepeatCount(ValueAnimator.INFINITE);
        scaleObj.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(scaleObj);
        scaleObj = ObjectAnimator.ofFloat(animImage, "yScale", 1, 1.2f, 1);
        scaleObj.setDuration(duration);
        scaleObj.setInterpolator(new DecelerateInterpolator());
        scaleObj.setRepeatCount(ValueAnimator.INFINITE);
        scaleObj.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(scaleObj);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(NewYearsDay2020_Touch02AnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    /**
     * Fixed value independent of instance state, so all instances hash alike.
     */
    @Override
    public int hashCode() {
        return 382149480;
    }
}
