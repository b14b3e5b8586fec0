/*
 * Emits a soul image along the touch path as three stacked layers per addition. One layer is fully
 * opaque with relative width 300 and starts at the touch offset; two fainter layers, of widths 280
 * and 250, start 190 ms and 360 ms later. onTouch calls all three builders together. Each builder
 * tints its image from the colors table, extends endTime to cover that layer, places it through
 * TouchAnimHelper and attaches width, vertical bob, alpha and brightness animators that loop
 * forever in reverse mode. The bitmap is static and shared by all instances, loaded and recycled
 * under the create and delete record checks.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class SoulAnimPart extends AbsTouchAnimPart {

    private static Bitmap bitmap;

    public SoulAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(SoulAnimPart.class)) {
            bitmap = getImageFromAssets("touchanim/soul/01.webp");
        }
    }

    /**
     * Hex RGB strings picked per image by random.nextInt; with one entry every layer gets the same
     * tint.
     */
    private String[] colors = {"FFFFFF"};

    private void addAnimImage(float x, float y, long scheduleDelay) {
        if (bitmap == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        String colorStr = colors[random.nextInt(colors.length)];
        // The three calls pass index pairs 0-2, 2-4 and 4-6 of colorStr, and dividing by 255f
        // scales each result for setRGB.
        float r = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,0, 2, 16) / 255f;
        float g = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,2, 4, 16) / 255f;
        float b = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,4, 6, 16) / 255f;
        animImage.setRGB(r, g, b);

        // showTime is measured from startTime: with duration 1000 and a touch 500 ms after
        // startTime, this layer needs endTime of at least startTime + 1500.
        long showTime = duration + scheduleDelay;
        if(endTime < startTime + showTime){
            endTime = startTime + showTime;
        }

        // The window runs from the touch offset to showTime, and the returned length drives every
        // looping animator of this layer.
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(showTime, scheduleDelay, animImage, scheduleDelay, showTime);
        animImage.setAlpha(255);

        int imageWidth = getIValueFromRelative(300f);
        int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);
        // The helpers receive half the width as the x offset plus the computed height, and return
        // the list that the animators below are appended to.
        ArrayList<ValueAnimator> alist = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, imageWidth/2, animImage, imageHeight, 2), animImage, imageWidth);

        // An ObjectAnimator with one value reads its start from the current showWidth when it
        // starts, so this pulses between that width and imageWidth, reversing each cycle.
        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "showWidth", imageWidth);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        // y1 lies ad above the placed position, at a smaller y value.
        float ad = getIValueFromRelative(40f);
        float y1 = animImage.getY() - ad;
        // The base, peak, midpoint pattern appears four times, so the image bobs four times per
        // animDuration, and the reverse pass replays it backwards.
        anim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        // Like showWidth, this single-value animator starts from the alpha the image has when it
        // runs.
        anim = ObjectAnimator.ofInt(animImage, "alpha", 255);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        // Brightness skips setAnim and uses a plain DecelerateInterpolator. The layers differ only
        // in the target: 150 here, 120 and 70 for the fainter ones.
        anim = ObjectAnimator.ofInt(animImage, "brightness", 150);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(animDuration);
        alist.add(anim);
        animImage.setAnimators(alist);
        animImages.add(animImage);
    }

    /**
     * Second layer: the same steps as addAnimImage, but delayed 190 ms, narrower, starting at
     * alpha 165, and with a random bob height.
     */
    private void addAnimImage1(float x, float y, long scheduleDelay) {
        if (bitmap == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        String colorStr = colors[random.nextInt(colors.length)];
        float r = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,0, 2, 16) / 255f;
        float g = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,2, 4, 16) / 255f;
        float b = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,4, 6, 16) / 255f;
        animImage.setRGB(r, g, b);

        // Example: duration 1000 and a touch at 500 ms give startDelay 690 and showTime 1690.
        long startDelay = 190L + scheduleDelay;
        long showTime = duration + startDelay;
        if(endTime < startTime + showTime){
            endTime = startTime + showTime;
        }

        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(showTime, startDelay, animImage, startDelay, showTime);
        animImage.setAlpha(165);

        int imageWidth = getIValueFromRelative(280f);
        int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);
        ArrayList<ValueAnimator> alist = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, imageWidth/2, animImage, imageHeight, 2), animImage, imageWidth);

        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "showWidth", imageWidth);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);
        // ad ranges from rel30 minus (rel28 − 1) up to rel30, so bob height varies per image;
        // getIValueFromRelative(28f) must be positive for nextInt.
        float ad = getIValueFromRelative(30f) - random.nextInt(getIValueFromRelative(28f));
        float y1 = animImage.getY() - ad;
        anim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        // Alpha pulses toward 185 from the value it holds at start, which setAlpha set to 165
        // above.
        anim = ObjectAnimator.ofInt(animImage, "alpha", 185);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        anim = ObjectAnimator.ofInt(animImage, "brightness", 120);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(animDuration);
        alist.add(anim);

        animImage.setAnimators(alist);
        animImages.add(animImage);
    }

    /**
     * Third and faintest layer: 360 ms after the touch, width 250, alpha target 165 and brightness
     * 70.
     */
    private void addAnimImage2(float x, float y, long scheduleDelay) {
        if (bitmap == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        String colorStr = colors[random.nextInt(colors.length)];
        float r = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,0, 2, 16) / 255f;
        float g = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,2, 4, 16) / 255f;
        float b = com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colorStr,4, 6, 16) / 255f;
        animImage.setRGB(r, g, b);

        // For the same touch this showTime is the largest of the three layers, e.g. 1860 for
        // duration 1000 and a touch at 500 ms, so this layer can raise endTime furthest.
        long startDelay = 360L + scheduleDelay;
        long showTime = duration + startDelay;
        if(endTime < startTime + showTime){
            endTime = startTime + showTime;
        }

        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(showTime, startDelay, animImage, startDelay, showTime);
        animImage.setAlpha(165);

        int imageWidth = getIValueFromRelative(250f);
        int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);
        ArrayList<ValueAnimator> alist = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, imageWidth/2, animImage, imageHeight, 2), animImage, imageWidth);

        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "showWidth", imageWidth);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        float ad = getIValueFromRelative(30f) - random.nextInt(getIValueFromRelative(28f));
        float y1 = animImage.getY() - ad;
        anim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2, animImage.getY(), y1, (animImage.getY()+y1)/2);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        anim = ObjectAnimator.ofInt(animImage, "alpha", 165);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(anim);
        setAnim(anim, animDuration);
        alist.add(anim);

        anim = ObjectAnimator.ofInt(animImage, "brightness", 70);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(animDuration);
        alist.add(anim);

        animImage.setAnimators(alist);
        animImages.add(animImage);
    }

    /**
     * The width, bob and alpha animators of every layer get their duration through setFadeTiming
     * with a zero third argument; the brightness animators do not.
     */
    private void setAnim(ObjectAnimator anim, long duration){
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        // The bitmap is recycled and cleared only when delCreateObjectRecord returns true;
        // otherwise it stays loaded.
        if (delCreateObjectRecord(SoulAnimPart.class)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    @Override
    public void onTouch(float touchX, float touchY, long time) {
        // The first touch spawns all three layers. lastAddTime then equals time, so the check
        // below adds no second set in the same call.
        if (isFirst) {
            addAnimImage(touchX, touchY, time - startTime);
            addAnimImage1(touchX, touchY, time - startTime);
            addAnimImage2(touchX, touchY, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // Later touches add a set only after more than duration/100 ms: 10 ms for duration 1000.
        // Below duration 100 the threshold is 0, so any change in time adds a set, and Math.abs
        // also counts times earlier than lastAddTime.
        if (Math.abs(time - lastAddTime) > duration / 100) {
            addAnimImage(touchX, touchY, time - startTime);
            addAnimImage1(touchX, touchY, time - startTime);
            addAnimImage2(touchX, touchY, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, so hash-based collections put all instances in
        // one bucket and separate them only by equals.
        return 345912535;
    }
}
