/*
 * Draws a touch-driven Christmas frame effect. The first touch scatters ten snowflakes and
 * launches one image (bmps[4]) that crosses the canvas from right to left, and every touch adds a
 * drifting star. Touches spaced out in time also add batches of snowflakes with a glowing image,
 * plus falling gifts. The twelve asset bitmaps sit in a static array shared by all instances: the
 * constructor loads them when the inherited create-record check passes, and onRelease recycles
 * them when the release check passes. Each add method builds an AnimImage with a time window in
 * elapsed milliseconds since startTime and a list of property animators, then appends it to the
 * inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Christmas2020_03FramePart extends AbsTouchAnimPart {
    /**
     * Gift counter: -1 until the first gift is scheduled. onTouch increments it before each
     * addGiftAnimImage call, so the first gift gets index 0.
     */
    private int progress = -1;
    /**
     * Re-rolled to 7, 8 or 9 when the first gift is scheduled.
     */
    private int max = 7;
    /**
     * The shown code reads slot 0 for glow images, 1 for snowflakes, 3 for stars, 4 for the
     * crossing image and 5 to 11 for gifts.
     */
    private static String[] paths = {"frame/christmas/frame03/01.png", "frame/christmas/frame03/02.png", "frame/christmas/frame03/03.png", "frame/christmas/frame03/04.png", "frame/christmas/frame03/05.png",
            "frame/christmas/frame03/06.png", "frame/christmas/frame03/07.png", "frame/christmas/frame03/08.png", "frame/christmas/frame03/09.png", "frame/christmas/frame03/10.png", "frame/christmas/frame03/11.png", "frame/christmas/frame03/12.png"};
    /**
     * Static and shared by every instance, so onRelease recycles it only when the release check
     * passes; the slots are then nulled, and every add method skips a null bitmap.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_03FramePart(Context context, long startTime) {
        super(context, startTime);
        if (!addCreateObjectRecord(Christmas2020_03FramePart.class)) { //检查是否初始化过
            return;
        }
        // Loads each path into the same slot index, so bmps[i] always pairs with paths[i].
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {

        // Runs once per activation: it creates the ten snowflakes and the crossing image, and both
        // timers start from this touch, so the throttled batches below wait their full interval.
        if (isFirst) {
            for (int i = 0; i < 10; i++) {
                addSnowFlakeAnimImage(x, y, touchTime - startTime);
            }
            // Passes start 0, so the crossing image's window runs from 0 to duration rather than
            // from the touch time.
            addSantaClausAnimImage(x, y, 0);
            isFirst = false;
            // With progress back at -1, the first gift must wait for the 2750 ms gap below.
            progress = -1;
            lastAddTime = touchTime;
            lastAddTime2 = touchTime;
        }

        // A star is added on every touch, with no throttle.
        addStarAnimImage(0, 0, touchTime - startTime);

        // Batch throttle: with duration 60000, a batch of six snowflakes and one glow image comes
        // at most once per 1200 ms of touch time.
        if (Math.abs(touchTime - lastAddTime) > duration / 50) {
            for (int i = 0; i < 6; i++) {
                addSnowFlakeAnimImage(0, 0, touchTime - startTime);
            }
            addAnimImage(0, 0, touchTime - startTime);
            lastAddTime = touchTime;
        }
        // && binds tighter than ||, so the inner test reads (progress != -1 and gap > 500) or gap
        // > 2750. The first gift needs 2750 ms after the first touch, later ones only 500 ms, and
        // gifts stop once touchTime reaches startTime + duration.
        if (touchTime < startTime + duration)
            if (progress != -1 && Math.abs(touchTime - lastAddTime2) > 500 || Math.abs(touchTime - lastAddTime2) > 2750) {
                // The post-increment compares the old value, so max is re-rolled only for the
                // first gift, which then gets progress 0.
                if ((progress++) == -1) {
                    max = 7 + random.nextInt(3);
                }
                // progress grows even when addGiftAnimImage returns early, so the gift image
                // sequence keeps advancing.
                addGiftAnimImage(x, y, touchTime - startTime, progress);
                lastAddTime2 = touchTime;
            }

    }

    /**
     * Adds one twinkling image from bmps[0]. It lives for the whole duration and fades to 0 from a
     * random alpha of 100 to 254.
     */
    private void addAnimImage(int x, int y, long startTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps2 = new ArrayList<>();

        Bitmap bmp = bmps[0];
        if (bmp != null && !bmp.isRecycled()) {
            bmps2.add(bmp);
            animImage.setImages(bmps2);

            animImage.setStartTime(startTime);
            animImage.setEndTime(startTime + duration);
            animImage.setAlpha(255);
            animImage.setRotate(random.nextInt(360));

            int min = getIValueFromRelative(50);
            int max = getIValueFromRelative(random.nextInt(50));
            // Width is 50 relative units plus 0 to 49 more.
            animImage.setShowWidth(min + max);

            // Clamping to at least 31 keeps maxX at 1 or more, as nextInt needs a positive bound;
            // a 20-wide canvas gives maxX 1 and x 0.
            int tempWidth = (int) canvasWidth < 31 ? 31 : (int) canvasWidth;
            float maxX = tempWidth - 30;
            animImage.setX(random.nextInt((int) maxX));
            int tempHeight = (int) canvasHeight < 31 ? 31 : (int) canvasHeight;
            // Y lies between a tenth of the height and 30 px above the bottom: a 1000-high canvas
            // gives minY 100, realY 870 and y in [100, 970).
            float minY = canvasHeight / 10;
            int realY = (int) (tempHeight - minY - 30);
            float maxY = minY + random.nextInt(realY);
            animImage.setY(maxY);
            ArrayList<ValueAnimator> objectAnimators = new ArrayList<>();

            int min2 = 35;
            int max2 = 90;
            // One offset of 0 to 9 shifts all thirteen brightness keyframes, so images differ
            // slightly in intensity.
            int fastChangeBrightness = random.nextInt(10);
            int[] temps = {min2 + fastChangeBrightness, max2 + fastChangeBrightness, 60 + fastChangeBrightness,
                    75 + fastChangeBrightness, 69 + fastChangeBrightness,
                    39 + fastChangeBrightness, 69 + fastChangeBrightness,
                    75 + fastChangeBrightness, 69 + fastChangeBrightness, max2 + fastChangeBrightness,
                    60 + fastChangeBrightness, 75 + fastChangeBrightness, max2 + fastChangeBrightness};
            ObjectAnimator brightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", temps);
            // Each pass takes duration/15, and REVERSE plays the keyframes back and forth for as
            // long as the animator runs.
            brightnessAnim.setDuration(duration / 15);
            brightnessAnim.setRepeatCount(ValueAnimator.INFINITE);
            brightnessAnim.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimators.add(brightnessAnim);

            ObjectAnimator animatorMo2 = ObjectAnimator.ofInt(animImage, "alpha", random.nextInt(155) + 100, 0);
            animatorMo2.setDuration(duration);
            objectAnimators.add(animatorMo2);

            animImage.setAnimators(objectAnimators);
            animImages.add(animImage);
        }
    }

    /**
     * Adds one snowflake image whose time window is derived from the given elapsed time.
     */
    private void addSnowFlakeAnimImage(float x, float y, long startTime) {
        if (bmps == null) {
            return;
        }
        int index = 1 + random.nextInt(1);
        Bitmap bmp = bmps[index];
        if (bmp != null && !bmp.isRecycled()) {
            AnimImage animImage = new AnimImage(context);
            ArrayList<Bitmap> bmps2 = new ArrayList<>();

            bmps2.add(bmps[index]);
            animImage.setImages(bmps2);
            long start;
            long end;

            // The elapsed time is scaled by 1.5 and jittered: with startTime 2000 and duration
            // 60000, start falls in [3000, 4000) and end comes 15000 ms later.
            start = (long) (1.5 * startTime) + random.nextInt((int) (duration / 60));
            end = start + duration / 4;

            animImage.setStartTime(start);
            animImage.setEndTime(end);
            int min = getIValueFromRelative(10);
            // This bound is in raw pixels, unlike min, so the width is 10 relative units plus 0 to
            // 24 px.
            int max = random.nextInt(25);

            animImage.setShowWidth(min + max);

            // Needs canvasWidth and canvasHeight of at least 1, since nextInt rejects a zero
            // bound.
            int maxX = random.nextInt((int) canvasWidth);
            int maxY = random.nextInt((int) canvasHeight);
            animImage.setX(maxX);
            animImage.setY(maxY);
            ArrayList<ValueAnimator> objectAnimators = new ArrayList<>();
            // A coin flip picks the motion. Half the flakes grow and dim to alpha 50 over
            // duration/5; the others drift sideways and down, holding alpha 150 and then fading to
            // 0 over duration/4.
            if (random.nextInt(2) == 0) {
                ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(animImage, "showWidth", min + max + getIValueFromRelative(random.nextInt(50)), min + max + getIValueFromRelative(50 + random.nextInt(100)));
                scaleAnim.setDuration(duration / 5);
                objectAnimators.add(scaleAnim);
                ObjectAnimator animatorMo2 = ObjectAnimator.ofInt(animImage, "alpha", 100 + random.nextInt(50), 50);
                animatorMo2.setDuration(duration / 5);
                animatorMo2.setInterpolator(new DecelerateInterpolator());
                objectAnimators.add(animatorMo2);
            } else {
                // Sideways drift of up to 49 relative units in either direction.
                float ox = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(50)) : getIValueFromRelative(random.nextInt(50));
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", maxX, maxX + ox);
                xAnim.setDuration(duration / 4);

                objectAnimators.add(xAnim);

                ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", maxY, maxY + getIValueFromRelative(100));
                yAnim.setDuration(duration / 4);
                objectAnimators.add(yAnim);
                ObjectAnimator animatorMo2 = ObjectAnimator.ofInt(animImage, "alpha", 150, 150, 0);
                animatorMo2.setDuration(duration / 4);
                animatorMo2.setInterpolator(new DecelerateInterpolator());
                objectAnimators.add(animatorMo2);
            }
            animImage.setAnimators(objectAnimators);
            animImages.add(animImage);

        }
    }

    /**
     * Holds the most recently created crossing image; the shown code only writes it.
     */
    AnimImage santaClausImage;

    /**
     * Builds the single crossing image from bmps[4], created once per activation by the first
     * touch.
     */
    private void addSantaClausAnimImage(float x, float y, long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[4];
        if (bmp != null && !bmp.isRecycled()) {
            AnimImage animImage = new AnimImage(context);
            ArrayList<Bitmap> bmps2 = new ArrayList<>();
            bmps2.add(bmp);
            animImage.setImages(bmps2);
            long start;
            long end;

            start = startTime;
            end = start + duration;

            // The returned value becomes the duration of every animator on this image.
            long animDuration = FrameAnimHelpers.setTimeWindow(end, start, animImage, start, end);
            float baseW = getFValueFromRelative(400);

            animImage.setShowWidth(baseW);
            ArrayList<ValueAnimator> objectAnimators = new ArrayList<>();
            //x,y变化


            ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", canvasWidth, -animImage.getShowWidth());
            // x runs from the right edge to minus the image width, so the image enters from
            // off-canvas right and leaves fully past the left edge.
            setAnim(animDuration, xAnim);
            objectAnimators.add(xAnim);

            // Six y keyframes, as fractions of the height, trace a climb to the top with small
            // dips: 200, 120, 132, 50, 66 and 0 px on a 1000-high canvas.
            float y1 = getY(0.2f);
            float y2 = getY(0.120f);
            float y3 = getY(0.132f);
            float y4 = getY(0.05f);
            float y5 = getY(0.066f);
            float y6 = getY(0.0f);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", y1, y2, y3, y4, y5, y6);
            setAnim(animDuration, yAnim);
            objectAnimators.add(yAnim);

            // Rocks between 10 and 0 degrees twice over the run.
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 10f, 0f, 10f, 0f, 10f);
            setAnim(animDuration, rotateAnim);
            // rotateAnim is handed to this helper together with the list rather than added here.
            FrameAnimHelpers.addFadeAnimator(objectAnimators, rotateAnim, animImage, 255, objectAnimators);

            santaClausImage = animImage;
            animImages.add(animImage);
        }
    }

    /**
     * Converts a fraction of the canvas height to pixels.
     */
    private float getY(float p) {
        return canvasHeight * p;
    }

    /**
     * Shared setup for the crossing and gift images: one duration with linear timing. A caller may
     * override the interpolator afterwards, as the gift's fall does.
     */
    private void setAnim(long duration, ObjectAnimator anim) {
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Adds one falling gift. index picks the image as index % 7 + 5, cycling through bmps[5] to
     * bmps[11], so index 7 reuses bmps[5].
     */
    private void addGiftAnimImage(float x, float y, long startTime, int index) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[index % 7 + 5];
        if (bmp != null && !bmp.isRecycled()) {
            // p is the elapsed fraction of the effect. Gifts are skipped while p is at or below
            // 200 relative units over the canvas width, for example 0.2 when that value is 200 px
            // on a 1000-wide canvas.
            float p = startTime * 1.0f / duration;
            if (p <= getFValueFromRelative(200) / canvasWidth) {
                return;
            }
            AnimImage animImage = new AnimImage(context);
            ArrayList<Bitmap> bmps2 = new ArrayList<>();
            bmps2.add(bmp);
            animImage.setImages(bmps2);
            long start;
            long end;

            start = startTime;
            // Each gift lasts a third of the duration plus up to 1499 ms.
            end = start + duration / 3 + random.nextInt(1500);

            long animDuration = FrameAnimHelpers.setTimeWindow(end, startTime, animImage, startTime, end);

            animImage.setShowWidth(getFValueFromRelative(50));
            ArrayList<ValueAnimator> objectAnimators = new ArrayList<>();
            //x,y变化

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", (canvasWidth + getFValueFromRelative(350)) * (1 - p), (canvasWidth + getFValueFromRelative(350)) * (1 - p) + random.nextInt(300));
            // x starts at (canvasWidth + 350 relative units) * (1 - p) and drifts up to 299 px
            // right; with width 1000, 350 px and p 0.5, it starts at 675.
            setAnim(animDuration, xAnim);
            objectAnimators.add(xAnim);

            float startY;
            // Later gifts start higher: 20% of the height before p 0.25, 12.5% before 0.75, then
            // 10%.
            if (p < 0.25) {
                startY = canvasHeight * 0.2f;
            } else if (p < 0.75) {
                startY = canvasHeight * 0.125f;
            } else {
                startY = canvasHeight * 0.1f;
            }
            // The fall ends 0 to 99 px below the bottom edge, so gifts leave the canvas. The
            // accelerate interpolator set after setAnim replaces the linear one.
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", startY, canvasHeight + random.nextInt(100));
            setAnim(animDuration, yAnim);
            yAnim.setInterpolator(new AccelerateInterpolator());
            objectAnimators.add(yAnim);

            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0f, random.nextInt(360));
            setAnim(animDuration, rotateAnim);
            objectAnimators.add(rotateAnim);

            // Both axes share one scale in [1, 3), which keeps the gift's proportions.
            float scale = random.nextFloat() * 2 + 1;
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1, scale);
            setAnim(animDuration, scaleXAnim);
            objectAnimators.add(scaleXAnim);

            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animImage, "yScale", 1, scale);
            setAnim(animDuration, scaleYAnim);
            FrameAnimHelpers.addFadeAnimator(objectAnimators, scaleYAnim, animImage, 255, objectAnimators);
            animImages.add(animImage);
        }
    }

    /**
     * Adds one star from bmps[3] at a spot that moves further left as elapsed time grows.
     */
    private void addStarAnimImage(float x, float y, long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[3];

        if (bmp != null && !bmp.isRecycled()) {
            AnimImage animImage = new AnimImage(context);
            ArrayList<Bitmap> bmps2 = new ArrayList<>();
            bmps2.add(bmp);
            animImage.setImages(bmps2);
            animImage.setStartTime(startTime);
            animImage.setEndTime(startTime + duration);
            animImage.setAlpha(255);
            animImage.setRotate(random.nextInt(360));

            int min = getIValueFromRelative(50);
            int max = getIValueFromRelative(random.nextInt(50));

            // The helper is given width min + max and returns the list that the remaining
            // animators join.
            ArrayList<ValueAnimator> objectAnimators = FrameAnimHelpers.newAnimatorList(animImage, min + max);

            float p = (startTime * 1f / duration);

            float xp = random.nextInt(50);

            // x reaches minus the image width at six sevenths of the duration. With duration 70000
            // the divisor is 60000, so a star at startTime 30000 sits at half the canvas width
            // less the image width.
            float maxX = (1 - startTime * 1f / (duration - duration / 7)) * canvasWidth - animImage.getShowWidth();
            float tempY = 0;
            // The height band depends on the elapsed fraction p: 17.5% of the height early, down
            // to 0 after 80%, plus 0 to 49 px of jitter from xp.
            if (p < 0.1f) {
                tempY = 0.175f;
            } else if (p < 0.2f) {
                tempY = 0.15f;
            } else if (p < 0.4f) {
                tempY = 0.132f;
            } else if (p < 0.6f) {
                tempY = 0.11f;
            } else if (p < 0.7f) {
                tempY = 0.09f;
            } else if (p < 0.8f) {
                tempY = 0.08f;
            } else {
                tempY = 0.0f;
            }
            float realY = canvasHeight * tempY + xp;

            animImage.setX(maxX);
            animImage.setY(realY);


            int min2 = 45;
            int max2 = 100;
            // Zero offset, so star brightness always follows the fixed 45 to 100 keyframes.
            int fastChangeBrightness22 = 0;
            int[] temps = {min2 + fastChangeBrightness22, max2 + fastChangeBrightness22, 70 + fastChangeBrightness22,
                    85 + fastChangeBrightness22, 79 + fastChangeBrightness22,
                    49 + fastChangeBrightness22, 79 + fastChangeBrightness22,
                    85 + fastChangeBrightness22, 79 + fastChangeBrightness22, max2 + fastChangeBrightness22,
                    70 + fastChangeBrightness22, 85 + fastChangeBrightness22, max2 + fastChangeBrightness22};


            ObjectAnimator fastChangeBrightnessAnim = ObjectAnimator.ofInt(animImage, "brightness", temps);
            fastChangeBrightnessAnim.setDuration(duration / 15);
            fastChangeBrightnessAnim.setRepeatCount(ValueAnimator.INFINITE);
            fastChangeBrightnessAnim.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimators.add(fastChangeBrightnessAnim);

            // p is reused as the peak scale, in [0, 0.5]: stars grow from nothing to it and shrink
            // back over the full duration.
            p = Math.abs(0.5f - random.nextFloat());

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(animImage, "xScale", 0, p, 0);
            scaleXAnim.setDuration(duration);
            objectAnimators.add(scaleXAnim);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(animImage, "yScale", 0, p, 0);
            scaleYAnim.setDuration(duration);
            objectAnimators.add(scaleYAnim);


            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(360));
            rotateAnim.setDuration(duration);
            // rotateAnim goes through the same helper as in the other add methods instead of being
            // added directly.
            FrameAnimHelpers.addFadeAnimator(objectAnimators, rotateAnim, animImage, 255, objectAnimators);

            animImages.add(animImage);
        }
    }

    @Override
    public void onRelease() {
        // Recycling waits for the release check because every instance shares bmps. The slots are
        // then nulled, so the add methods skip instead of touching recycled bitmaps.
        if (delCreateObjectRecord(Christmas2020_03FramePart.class)) { //检查是否所有实例都已经释放了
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
    public int hashCode() {
        // A fixed value, so every instance has the same hash code.
        return -582756132;
    }
}
