/*
 * Builds an animated Valentine frame overlay from seven shared asset bitmaps. On the first
 * time-driven call it lays out a fixed scene around a central square: an image that scales in,
 * three pulsing accent pieces and six spinning, blinking dots. On later calls it spawns a dot that
 * flies outward from the center, once more than duration/6 ms has passed since the last one. The
 * bitmaps live in a static array, loaded by the constructor and recycled in onRelease, both gated
 * by the create/delete record calls, so every builder returns early if its bitmap is missing or
 * recycled. Each builder creates an AnimImage, sizes and positions it from the canvas, attaches
 * ValueAnimators and appends it to animImages, using times relative to this part's startTime.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Valentines2020_05FramePart extends AbsTouchAnimPart {

    /**
     * Bitmaps are decoded only when addCreateObjectRecord reports true for this class; otherwise
     * this instance reuses the static array filled by an earlier one.
     */
    public Valentines2020_05FramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(Valentines2020_05FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * Asset order matters: indexes 0 to 3 feed the four center builders, while 4 to 6 are the dot
     * images picked by add04AnimImage, addDotImage and the touch-position builder.
     */
    private static String[] paths = new String[]{
            "frame/valentines_2020_05/01.webp",
            "frame/valentines_2020_05/02.webp",
            "frame/valentines_2020_05/03.webp",
            "frame/valentines_2020_05/04.webp",
            "frame/valentines_2020_05/05.webp",
            "frame/valentines_2020_05/06.webp",
            "frame/valentines_2020_05/07.webp",
    };
    /**
     * Static, so it is shared by every instance. Slots stay null until a constructor loads them,
     * and onRelease recycles without clearing them, which is why every builder checks isRecycled.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Centers bmps[0] at getCenterWidth wide and grows it from zero to full size on both axes over
     * duration/3. The animators do not repeat, so it stays at full scale until its end time of
     * Long.MAX_VALUE.
     */
    private void addCenterAnimImage(long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[0];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setStartTime(startTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getCenterWidth());
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2);
        animImage.setY((canvasHeight - animImage.getShowWidth()) / 2);
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        PropertyValuesHolder scaleWHolder = PropertyValuesHolder.ofFloat("xScale", 0.0f, 1.0f);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, scaleWHolder);
        animator.setDuration(duration / 3);
        animators.add(animator);

        PropertyValuesHolder scaleHHolder = PropertyValuesHolder.ofFloat("yScale", 0.0f, 1.0f);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(animImage, scaleHHolder);
        animator2.setDuration(duration / 3);
        animators.add(animator2);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void addCenterTopAnimImage(long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[1];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setStartTime(startTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        float showWidth = getCenterWidth() / 2.8f;
        animImage.setShowWidth(showWidth);
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2);
        // Y is the square's top edge, minus this image's height (width divided by its width/height
        // ratio), minus a relative gap of 10, so its bottom sits just above the square.
        animImage.setY((canvasHeight - getCenterWidth()) / 2 - animImage.getShowWidth() / animImage.getWhScale()
                - getFValueFromRelative(10));
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // The random middle key (155 to 254) and the extra 0 to 999 ms on the duration give each
        // instance a slightly different pulse; REVERSE makes it run 0 to 255 and back forever.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha",
                0, 155 + random.nextInt(100), 255);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, alphaHolder);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Anchors bmps[2], one eighth of the center width, at the square's left edge and a tenth of
     * the center width above its top, fading in and out while its brightness flickers.
     */
    private void addCenterLeftTopAnimImage(long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[2];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setStartTime(startTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        float centerWidth = getCenterWidth();
        float showWidth = centerWidth / 8;
        animImage.setShowWidth(showWidth);
        animImage.setX((canvasWidth - centerWidth) / 2);
        animImage.setY((canvasHeight - centerWidth) / 2 - centerWidth / 10);
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha",
                0, 155 + random.nextInt(100), 255);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, alphaHolder);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);

        // Evenly spaced keyframes form a jittering flicker that starts and ends at 0. With
        // REVERSE, alternate cycles play it backwards, and the DecelerateInterpolator passes the
        // early keys quickly and lingers on the late ones.
        PropertyValuesHolder brightnessHolder = PropertyValuesHolder.ofInt("brightness",
                0, 40, 85, 79, 100, 70, 85, 79,
                85, 79, 85, 79, 100, 70, 85, 79, 0);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(animImage, brightnessHolder);
        animator2.setDuration(duration);
        animator2.setInterpolator(new DecelerateInterpolator());
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator2);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    //折线
    private void addCenterLineTopAnimImage(long startTime) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[3];
        if (bmp == null || bmp.isRecycled()) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setStartTime(startTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        // The image is shifted right of center by 0.17 of the center width and down by center
        // width / 2.2 from a vertically centered position, so it sits over the lower right of the
        // square; only its alpha animates.
        float centerWidth = getCenterWidth();
        float showWidth = centerWidth / 3;
        animImage.setShowWidth(showWidth);
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2
                + centerWidth * 0.17f);
        animImage.setY((canvasHeight - animImage.getShowWidth() / animImage.getWhScale()) / 2
                + centerWidth / 2.2f);
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha",
                0, 155 + random.nextInt(100), 255);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, alphaHolder);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Side of the central square that every center piece is measured from; for a 1080x1920 canvas
     * it is 1080 / 2.25 = 480.
     */
    private float getCenterWidth() {
        return Math.min(canvasWidth, canvasHeight) / 2.25f;
    }

    //闪烁的但点
    private void add04AnimImage(long startTime, int index) {
        if (bmps == null) {
            return;
        }
        // Maps bmpIndexes through %3 + 4 into the dot range 4 to 6: the table 1,3,2,3,2,1 yields
        // bitmaps 5,4,6,4,6,5. Index must be below 6, the length of all three tables.
        Bitmap bmp = bmps[bmpIndexes[index] % 3 + 4];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setAlpha(255);
        animImage.setShowWidth(getFValueFromRelative(50));
        animImage.setStartTime(startTime);
        animImage.setEndTime(Long.MAX_VALUE);
        // Percent tables give the position as a share of the canvas; for example, index 3 puts the
        // dot 60% across and 15% down.
        animImage.setX(canvasWidth * xPercents[index] / 100);
        animImage.setY(canvasHeight * yPercents[index] / 100);
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // The dot spins a full turn per duration at constant speed and blinks 0 to 255 to 0 twice
        // as often, with both animations restarting forever.
        PropertyValuesHolder rotateHolder = PropertyValuesHolder.ofFloat("rotate",
                0.0f, 360.0f);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, rotateHolder);
        animator.setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animators.add(animator);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha", 0, 255, 0);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(animImage, alphaHolder);
        animator2.setDuration(duration / 2);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animator2.setInterpolator(new LinearInterpolator());
        animators.add(animator2);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }


    /**
     * Builds the scene that persists for the life of the part; the loop count 6 matches the length
     * of xPercents, yPercents and bmpIndexes.
     */
    private void addFirstAnimImage(long startTime) {
        //中心icon
        addCenterAnimImage(startTime);
        //顶部
        addCenterTopAnimImage(startTime);
        //左上角
        addCenterLeftTopAnimImage(startTime);
        //折线
        addCenterLineTopAnimImage(startTime);
        for (int i = 0; i < 6; i++) {
            add04AnimImage(startTime, i);
        }
    }

    /**
     * Parallel tables indexed by add04AnimImage: x and y as percent of canvas size, and a value
     * reduced %3 to choose a dot bitmap.
     */
    private int[] xPercents = new int[]{20, 20, 25, 60, 75, 80};
    private int[] yPercents = new int[]{20, 55, 85, 15, 40, 80};
    private int[] bmpIndexes = new int[]{1, 3, 2, 3, 2, 1};
    /**
     * 添加飞出去的点
     */
    private void addDotImage(long startTime) {
        if (bmps == null) {
            return;
        }
        // Picks one of the three dot bitmaps, indexes 4 to 6, at random.
        Bitmap bmp = bmps[random.nextInt(3) + 4];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setAlpha(0);
        animImage.setShowWidth(getFValueFromRelative(20));
        animImage.setStartTime(startTime);
        // Lifetime is duration plus 0 to 1999 ms; correctTime below repeats this span so the
        // flight lasts exactly the lifetime.
        animImage.setEndTime(startTime + duration + random.nextInt(2000));
        // The random rotation also serves as the flight direction in degrees.
        animImage.setRotate(random.nextInt(360));
        long correctTime = animImage.getEndTime() - animImage.getStartTime();
        // The dot starts on a circle of radius center width / 1.75 around the canvas center, just
        // outside the central square. It ends at radius max(width, height), which lies outside the
        // canvas for any angle. Example: on a 1080x1920 canvas at angle 0, it starts at x = 540 +
        // 274 ≈ 814 and ends at 540 + 1920 = 2460.
        float startLength = getCenterWidth() / 1.75f;
        float endLength = Math.max(canvasWidth, canvasHeight);
        animImage.setX((float) (canvasWidth / 2 + startLength
                * Math.cos(Math.toRadians(animImage.getRotate()))));
        animImage.setY((float) (canvasHeight / 2 + startLength
                * Math.sin(Math.toRadians(animImage.getRotate()))));
        float endX = (float) (canvasWidth / 2 + endLength
                * Math.cos(Math.toRadians(animImage.getRotate())));
        float endY = (float) (canvasHeight / 2 + endLength
                * Math.sin(Math.toRadians(animImage.getRotate())));
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // Given a single value, ObjectAnimator reads the start from the current x and y set above
        // and animates to the end point.
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", endX);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, xHolder);
        animator.setDuration(correctTime);
        animators.add(animator);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", endY);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(animImage, yHolder);
        animator2.setDuration(correctTime);
        animators.add(animator2);
        // Fades in over the first 200 ms, since alpha was set to 0 above.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofInt("alpha",
                0, 155 + random.nextInt(100), 255);
        ValueAnimator animator4 = ObjectAnimator.ofPropertyValuesHolder(animImage, alphaHolder);
        animator4.setDuration(200);
        animators.add(animator4);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * The parameter is absolute time, and builders receive it minus this part's startTime. The
     * isFirst flag makes the persistent scene get built exactly once, on the first call.
     */
    private void addAnimImage(long startTime) {
        if (isFirst) {
            isFirst = false;
            addFirstAnimImage(startTime - this.startTime);
        }

        // Adds a dot when more than duration/6 ms separate this call from the last one that added
        // a dot; Math.abs lets a jump backwards in time trigger one too.
        if (Math.abs(startTime - lastAddTime) > duration / 6) {
            addDotImage(startTime - this.startTime);
            lastAddTime = startTime;
        }
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled only when delCreateObjectRecord returns true for this class. They
        // remain in the static array, so builders skip them until a constructor loads fresh ones.
        if (delCreateObjectRecord(Valentines2020_05FramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Touch coordinates are not passed on; the touch time drives the same spawn logic as playback.
     */
    @Override
    public void onTouch(float viewX, float viewY, long time) {
        addAnimImage(time);
    }

    /**
     * Places bmps[4] or bmps[5] at a random spot, kept off the canvas margins and away from a
     * central square of side min(width, height)/2. It then wobbles the image for duration/3 plus 0
     * to 999 ms.
     */
    private void addAnimImage(float viewX, float viewY, long time) {
        if (bmps == null) {
            return;
        }
        Bitmap bmp = bmps[random.nextInt(2) + 4];
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmp);
        animImage.setImages(bmpList);
        animImage.setAlpha(255);
        animImage.setShowWidth(getFValueFromRelative(60));
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration / 3 + random.nextInt(1000));
        float centerDotWidth = Math.min(canvasWidth, canvasHeight) / 2;
        float leftX = (canvasWidth - centerDotWidth) / 2;
        float showWidth = animImage.getShowWidth();
        float x = 0;
        float y = 0;
        try {
            //随机取一个点坐标，避开中心区域
            x = random.nextInt((int) (canvasWidth - showWidth - showWidth))
                    + showWidth;
            // When x lands in the central column, widened by showWidth on both sides, y is drawn
            // from the band above the square. Half the time, y is then pushed down by
            // centerDotWidth plus its own value.
            if (x > leftX - showWidth && x < leftX + centerDotWidth + showWidth) {
                float topY = (canvasHeight - centerDotWidth) / 2;
                y = showWidth + random.nextInt((int) (topY - showWidth - showWidth));
                if (random.nextInt(2) == 0) {
                    y += centerDotWidth + y;
                }
            } else {
                y = random.nextInt((int) (canvasHeight - showWidth - showWidth))
                        + showWidth;
            }
        } catch (Exception e) {
            // nextInt throws when a computed bound is zero or negative, as on a canvas too small
            // for the margins; this fallback picks any point on the canvas.
            x = random.nextInt((int) canvasWidth);
            y = random.nextInt((int) canvasHeight);
        }
        animImage.setX(x);
        animImage.setY(y);
        animImage.setRotate(random.nextInt(360));
        long correctTime = animImage.getEndTime() - animImage.getStartTime();
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();

        float endLength = getFValueFromRelative(10);
        // The end point lies a relative distance of 10 away, at 135 degrees plus the rotation.
        float endX = (float) (animImage.getX() + endLength
                * Math.cos(Math.toRadians(135 + animImage.getRotate())));
        float endY = (float) (animImage.getY() + endLength
                * Math.sin(Math.toRadians(135 + animImage.getRotate())));
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("x", x, endX);
        ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(animImage, xHolder);
        animator.setDuration(correctTime);
        // CycleInterpolator(2) maps progress to sin(4πt), so x and y swing twice between the end
        // point and its mirror about the start, finishing back at the start.
        animator.setInterpolator(new CycleInterpolator(2f));
        animators.add(animator);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", y, endY);
        ValueAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(animImage, yHolder);
        animator2.setDuration(correctTime);
        animator2.setInterpolator(new CycleInterpolator(2f));
        animators.add(animator2);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Returns a fixed constant, so all instances of this class hash alike.
     */
    @Override
    public int hashCode() {
        return -1489604715;
    }
}
