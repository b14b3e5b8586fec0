/*
 * Spawns one to three sticker images at the touch point; each grows from nothing while it fades
 * out. The six asset bitmaps are static and shared by all instances. The constructor loads them
 * and onRelease recycles them, each gated by the base class's record calls. onTouch adds a batch
 * on the first touch and again whenever more than duration/18 has passed since the last batch.
 * addAnimImage builds each image with its animators, appends it to animImages and pushes endTime
 * out to the latest image end.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class NewYearsDay2020_Touch01AnimPart extends AbsTouchAnimPart {

    public NewYearsDay2020_Touch01AnimPart(Context context,  long startTime) {
        super(context, startTime);

        // The result of the record call gates loading, so the static bitmaps are read from assets
        // once and shared rather than loaded per instance.
        if (addCreateObjectRecord(NewYearsDay2020_Touch01AnimPart.class)) {
            //只有第一次调用需要加载
            for (int i = 0; i < paths.length; i++) {
                bitmaps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private static String[] paths = {
            "touchanim/new_years_day_2020_01/1.webp",
            "touchanim/new_years_day_2020_01/2.webp",
            "touchanim/new_years_day_2020_01/3.webp",
            "touchanim/new_years_day_2020_01/4.webp",
            "touchanim/new_years_day_2020_01/5.webp",
            "touchanim/new_years_day_2020_01/6.webp",
    };
    /**
     * Index-aligned with paths; addAnimImage draws an index with random.nextInt(6), so it relies
     * on exactly six entries.
     */
    private static Bitmap[] bitmaps = new Bitmap[paths.length];

    @Override
    public void onTouch(float nowPosX, float nowPosY, long nowTime) {
        // num is 1 to 3 and is drawn once per call, so both branches below use the same count.
        int num = 1 + random.nextInt(3);
        // Setting lastAddTime to nowTime here makes the difference below 0, so the timed branch
        // cannot fire in the same call as the first batch.
        if (isFirst) {
            for (int i = 0; i < num; i++) {
                addAnimImage(nowPosX, nowPosY, nowTime - startTime);
            }
            isFirst = false;
            lastAddTime = nowTime;
        }
        // Example: with a duration of 1800 the gap is 100 ms. Math.abs also lets a backward jump
        // in time larger than the gap trigger a batch.
        if (Math.abs(nowTime - lastAddTime) > duration / 18) {
            for (int i = 0; i < num; i++) {
                addAnimImage(nowPosX, nowPosY, nowTime - startTime);
            }
            lastAddTime = nowTime;
        }
    }
    private void addAnimImage(float posX, float posY ,long startTime){
        if(bitmaps == null){
             return;
        }
        Bitmap bitmap = bitmaps[random.nextInt(6)];
        if(bitmap == null || bitmap.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        animImage.setShowWidth(getFValueFromRelative(500+random.nextInt(300)));
        // Centres the image on the touch point, then jitters it by -99 to 99 relative units on
        // each axis.
        animImage.setX(posX - animImage.getShowWidth() / 2 + getFValueFromRelative((random.nextInt(2) == 1 ? 1 : -1) * random.nextInt(100)));
        animImage.setY(posY - animImage.getShowWidth() / 2 + getFValueFromRelative((random.nextInt(2) == 1 ? 1 : -1) * random.nextInt(100)));
        animImage.setAlpha(255);
        // Lifetime is 1.5 × duration plus 0 to 1999 ms; a duration of 1000 gives 1500 to 3499 ms.
        long duratio =  duration + duration / 2 + random.nextInt(2000);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duratio);
        // Image times are relative to this part's startTime but endTime is not, hence the added
        // startTime; endTime only grows.
        if (endTime < this.startTime + animImage.getEndTime()) {
            endTime = this.startTime + animImage.getEndTime();
        }
        List<Bitmap> bitmapList = new ArrayList<>();
        bitmapList.add(bitmap);
        animImage.setImages(bitmapList);
        List<ValueAnimator> valueAnimators = new ArrayList<>();
        ObjectAnimator xScaleObj = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        xScaleObj.setInterpolator(new AccelerateDecelerateInterpolator());
        xScaleObj.setDuration(duratio);
        valueAnimators.add(xScaleObj);
        ObjectAnimator yScaleObj = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        xScaleObj.setInterpolator(new AccelerateDecelerateInterpolator());
        yScaleObj.setDuration(duratio);
        valueAnimators.add(yScaleObj);
        // Keyframes 255, 255, 0 hold full opacity for the first half, then fade out over the
        // second half.
        ObjectAnimator alphaObj = ObjectAnimator.ofInt(animImage, "alpha", 255,255, 0);
        alphaObj.setDuration(duratio);
        valueAnimators.add(alphaObj);
        ObjectAnimator brightnessObj = ObjectAnimator.ofInt(animImage, "brightness",90 ,random.nextInt(2) == 0 ? 0 : 20);
        brightnessObj.setDuration(duratio);
        valueAnimators.add(brightnessObj);
        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }
    @Override
    public void onRelease() {
        // Clearing the slots after recycling makes later addAnimImage calls return at the null
        // check.
        if (delCreateObjectRecord(NewYearsDay2020_Touch01AnimPart.class)) {
            for (Bitmap b : bitmaps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bitmaps.length; i++) {
                bitmaps[i] = null;
            }
        }
    }

    /**
     * Returns a fixed value that does not depend on instance state, so every instance of this
     * class hashes alike.
     */
    @Override
    public int hashCode() {
        return -2105363353;
    }
}
