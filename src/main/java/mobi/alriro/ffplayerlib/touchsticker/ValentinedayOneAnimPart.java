/*
 * Draws a touch-started full-screen sticker. The first onTouch builds a fixed scene of a centred
 * square background, two fill bars beside it and two overlay images, plus four floating images.
 * Later touches add two more floating images once enough time has passed since the last batch.
 * Every image is an AnimImage appended to the inherited animImages list, and the superclass draws
 * them in onDraw. The bitmaps are static and shared by all instances: the constructor loads them
 * only when addCreateObjectRecord returns true, and onRelease recycles them only when
 * delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class ValentinedayOneAnimPart extends AbsTouchAnimPart {
    private static String[] paths = {
            "frame/valentineday_one/002.webp",
            "frame/valentineday_one/003.webp",
    };
    /**
     * Sized from paths; addFloatAnimImage picks its floating bitmaps from these entries, which
     * onRelease sets to null while keeping the array.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap bgBitmap;
    private static Bitmap iLoveYouBitmap;
    private static Bitmap happyBitmap;
    private static Bitmap fillBitmap;

    /**
     * Makes the scene and the first four floaters get built on this instance's first touch only.
     */
    private boolean isFirst = true;
    /**
     * Holds the raw relativeTime from onTouch, not the value minus startTime that is passed to the
     * image builders.
     */
    private long lastAddTime;
    private Paint paint;
    private RectF rectF;

    public ValentinedayOneAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(ValentinedayOneAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            bgBitmap = getImageFromAssets("frame/valentineday_one/001.png");
            iLoveYouBitmap = getImageFromAssets("frame/valentineday_one/008.png");
            happyBitmap = getImageFromAssets("frame/valentineday_one/004.webp");
            fillBitmap = getImageFromAssets("frame/valentineday_one/fill.webp");
        }
        rectF = new RectF();
        paint = new Paint();
        paint.setColor(0xFFFDB2D0);
        paint.setStyle(Paint.Style.FILL);

        Log.e("TAG", "addAnimImage 00000");
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long relativeTime) {
        if (bmps == null) return;
        // The background width feeds rate, which the later overlay widths are built from, so
        // nothing is added without it.
        if (bgBitmap == null || bgBitmap.isRecycled()) return;
        AnimImage addImg = new AnimImage(context);
        final ArrayList<Bitmap> bgImages = new ArrayList<Bitmap>();
        bgImages.add(bgBitmap);
        addImg.setImages(bgImages);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + 86400000L);

        // The background is drawn as a square with the canvas' shorter side, centred
        float showWidth = 0;
        float rate = 0.0f;
        float showX = 0.0f;
        float showY = 0.0f;
        // For a 1920x1080 canvas, rate = 1920 / bg width, showWidth = 1080, showX = (1920 - 1080)
        // / 2 = 420 and showY = 0. Rate is based on the longer side, while the square uses the
        // shorter one.
        if (canvasWidth > canvasHeight) {
            rate = canvasWidth / bgBitmap.getWidth();
            showWidth = canvasHeight;
            showX = (canvasWidth - showWidth) / 2;
            showY = 0;
        } else {
            rate = canvasHeight / bgBitmap.getHeight();
            showWidth = canvasWidth;
            showX = 0;
            showY = (canvasHeight - showWidth) / 2;
        }


        final ArrayList<ValueAnimator> bgAnims = new ArrayList<ValueAnimator>();
        addImg.setShowWidth(showWidth);
        addImg.setX(showX);
        addImg.setY(showY);
        addImg.setAlpha(255);
        addImg.setAnimators(bgAnims);
        animImages.add(addImg);

        // Fill bars covering the space before and after the background
        addImg = new AnimImage(context);
        final ArrayList<Bitmap> leftImages = new ArrayList<Bitmap>();
        leftImages.add(fillBitmap);
        addImg.setImages(leftImages);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + 86400000L);

        if (canvasWidth > canvasHeight) {
            addImg.setShowWidth(canvasHeight);
            // With 1920x1080 this gives x = -(1080 - 420 - 2) = -658, so the 1080-wide bar spans
            // -658 to 422 and overlaps the background's left edge at 420 by 2 px.
            addImg.setX(-(showWidth - (canvasWidth-showWidth)/2.0f - 2));
            addImg.setY(0);
        } else {
            addImg.setShowWidth(canvasWidth);
            addImg.setX(0);
            // The portrait version of the same placement, with the bar ending 2 px past the top of
            // the centred square.
            addImg.setY(-(showWidth - (canvasHeight-showWidth)/2.0f - 2));
        }

        final ArrayList<ValueAnimator> leftAnims = new ArrayList<ValueAnimator>();
        addImg.setAlpha(255);
        addImg.setAnimators(leftAnims);
        animImages.add(addImg);

        addImg = new AnimImage(context);
        final ArrayList<Bitmap> rightImages = new ArrayList<Bitmap>();
        rightImages.add(fillBitmap);
        addImg.setImages(rightImages);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + 86400000L);

        if (canvasWidth > canvasHeight) {
            addImg.setShowWidth(canvasHeight);
            // With 1920x1080 this gives x = 1920 - 422 = 1498, 2 px before the background's right
            // edge at 1500.
            addImg.setX(canvasWidth - ((canvasWidth-showWidth)/2.0f+2));
            addImg.setY(0);
        } else {
            addImg.setShowWidth(canvasWidth);
            addImg.setX(0);
            addImg.setY(canvasHeight - (canvasHeight-showWidth)/2.0f - 2);
        }

        final ArrayList<ValueAnimator> rightAnims = new ArrayList<ValueAnimator>();
        addImg.setAlpha(255);
        addImg.setAnimators(rightAnims);
        animImages.add(addImg);



        addImg = new AnimImage(context);
        final ArrayList<Bitmap> iLoveYouImages = new ArrayList<Bitmap>();
        iLoveYouImages.add(iLoveYouBitmap);
        addImg.setImages(iLoveYouImages);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + 86400000L);
        // Width is the bitmap's own width times (rate + 0.4). The near-square case below replaces
        // this with rate + 0.8.
        addImg.setShowWidth(iLoveYouBitmap.getWidth() * (rate+0.4f));

        // Canvases whose sides differ by at most 10 px count as square. Positions are given on a
        // 1080-unit reference, e.g. 120 means 120/1080 of the canvas width.
        if (Math.abs(canvasWidth - canvasHeight) <= 10.0f) {
            addImg.setShowWidth(iLoveYouBitmap.getWidth() * (rate+0.8f));
            addImg.setX(getFWidthFromRelative(120));
            addImg.setY(getFHeightFromRelative(780));
        } else if (canvasWidth > canvasHeight) {
            addImg.setX(getFWidthFromRelative(273));
            addImg.setY(getFHeightFromRelative(750));
        } else {
            addImg.setX(getFWidthFromRelative(100));
            addImg.setY(getFHeightFromRelative(670));
        }

        final ArrayList<ValueAnimator> iLoveYouAnims = new ArrayList<ValueAnimator>();
        // The keyframes 0, 255, 255, 0 over 2400 ms fade in, hold and fade out. setAnim makes this
        // repeat forever.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(addImg, "alpha", 0, 255, 255, 0);
        setAnim(alphaAnim, 2400L);
        iLoveYouAnims.add(alphaAnim);

        addImg.setAlpha(255);
        addImg.setAnimators(iLoveYouAnims);
        animImages.add(addImg);


        addImg = new AnimImage(context);
        final ArrayList<Bitmap> happyImages = new ArrayList<Bitmap>();
        happyImages.add(happyBitmap);
        addImg.setImages(happyImages);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + 86400000L);
        addImg.setShowWidth(happyBitmap.getWidth() * (rate+0.4f));

        if (Math.abs(canvasWidth - canvasHeight) <= 10.0f) {
            addImg.setX(getFWidthFromRelative(660));
            addImg.setY(getFHeightFromRelative(930));
        } else if (canvasWidth > canvasHeight) {
            addImg.setX(getFWidthFromRelative(680));
            addImg.setY(getFHeightFromRelative(840));
        } else {
            // Portrait canvases shrink this image to rate + 0.2.
            addImg.setShowWidth(happyBitmap.getWidth() * (rate+0.2f));
            addImg.setX(getFWidthFromRelative(540));
            addImg.setY(getFHeightFromRelative(800));
        }

        final ArrayList<ValueAnimator> happyAnims = new ArrayList<ValueAnimator>();

        addImg.setAlpha(255);
        addImg.setAnimators(happyAnims);
        animImages.add(addImg);
    }

    @SuppressLint("AnimatorKeep")
    private void addFloatAnimImage(long relativeTime) {
        if (bmps == null) return;
        Bitmap randomBmp = bmps[random.nextInt(bmps.length)];
        AnimImage addImg = new AnimImage(context);
        final ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        long time = 0;

        if (Math.abs(canvasWidth - canvasHeight) <= 10.0f || (canvasWidth > canvasHeight)) {
            time = 3500L;
        } else {
            time = 6200L;
        }

        images.add(randomBmp);
        addImg.setImages(images);
        addImg.setStartTime(relativeTime);
        addImg.setEndTime(relativeTime + time);
        float relativeWidth = 178;
        float fixedWidth = getIValueFromRelative(relativeWidth);
        float outAddWidth = fixedWidth * 0.35f;

        // nextInt gives 0 to outAddWidth - 1, so the width falls between 65% and just under 100%
        // of fixedWidth. For example, a fixedWidth of 200 gives 130 to 199. Random.nextInt throws
        // IllegalArgumentException when the cast value is 0 or less, so fixedWidth must be at
        // least about 2.86.
        float animWidth = random.nextInt((int) outAddWidth) + fixedWidth * 0.65f;
        // Centres the image on a random column, so it can stick out past either side edge.
        float x = random.nextInt((int)canvasWidth) - animWidth / 2;
        float y = random.nextInt((int)(canvasHeight/2)) + canvasHeight/2;

        final ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();

        // The eight values make seven equal steps: a fade in over the first step, full opacity for
        // five steps and a fade out over the last.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(addImg, "alpha", 0, 255, 255, 255, 255, 255, 255, 0);
        setAnim(alphaAnim, time);
        anims.add(alphaAnim);

        // Float upwards from the lower half to above the top edge
        alphaAnim = ObjectAnimator.ofFloat(addImg, "y", y, -100);
        alphaAnim.setInterpolator(new LinearInterpolator());
        // setAnim, called next, replaces this linear interpolator with AccelerateDecelerate and
        // this repeat count with INFINITE, because it runs after these two calls.
        alphaAnim.setRepeatCount(1);
        anims.add(alphaAnim);
        setAnim(alphaAnim, time);

        addImg.setShowWidth(animWidth);
        addImg.setX(x);
        addImg.setY(y);
        addImg.setAlpha(255);
        addImg.setAnimators(anims);
        animImages.add(addImg);
    }

    /**
     * Sets the duration, an ease-in-out curve and endless repeats on any animator in this class.
     */
    private void setAnim(ValueAnimator anim, long time) {
        anim.setDuration(time);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Scales a value on a 1080-unit reference to the canvas height. For example, 780 on a
     * 1920-high canvas gives 1386.67.
     */
    public float getFHeightFromRelative(float relativeHeight) {
        return canvasHeight * (relativeHeight / 1080.0f);
    }

    public float getFWidthFromRelative(float relativeWidth) {
        return canvasWidth * (relativeWidth / 1080.0f);
    }

    /**
     * Returns the same unrounded float as getFHeightFromRelative. Only getIWidthFromRelative
     * rounds, and it rounds to the nearest int.
     */
    public float getIHeightFromRelative(float relativeHeight) {
        return canvasHeight * (relativeHeight / 1080.0f);
    }

    public int getIWidthFromRelative(float relativeWidth) {
        return Math.round(canvasWidth * (relativeWidth / 1080.0f));
    }

    @Override
    public void onDraw(Canvas canvas, long relativeTime) {
        super.onDraw(canvas, relativeTime);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(ValentinedayOneAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            if (iLoveYouBitmap != null && !iLoveYouBitmap.isRecycled()) {
                iLoveYouBitmap.recycle();
            }
            iLoveYouBitmap = null;

            if (happyBitmap != null && !happyBitmap.isRecycled()) {
                happyBitmap.recycle();
            }
            happyBitmap = null;

            if (fillBitmap != null && !fillBitmap.isRecycled()) {
                fillBitmap.recycle();
            }
            fillBitmap = null;

            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
    }

    @Override
    public void onTouch(float x, float y, long relativeTime) {
        if (isFirst) {
            isFirst = false;
            // The builders take the time measured from startTime, since the image start and end
            // times are set from this value.
            addAnimImage(relativeTime - startTime);
            lastAddTime = relativeTime;
            for (int i = 0; i < 4; i++) {
                addFloatAnimImage(relativeTime - startTime);
            }
        }
        if (Math.abs(relativeTime - lastAddTime) > duration / 3) {
            for (int i = 0; i < 2; i++) {
                addFloatAnimImage(relativeTime - startTime);
            }
            lastAddTime = relativeTime;
        }
    }

    @Override
    public int hashCode() {
        return -88170556;
    }
}
