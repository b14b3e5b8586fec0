/*
 * Releases balloons that sway upward from around the touch point, plus small blurred coloured dots
 * that appear at random spots on the canvas. The four balloon bitmaps and the dot bitmap are
 * static. The balloons are loaded from assets and the dot is drawn by drawCircle, both only when
 * the base record call allows it, and onRelease recycles them under the matching call. onTouch
 * runs two independent timers. lastAddTime spawns a dot every duration/50, and lastAddTime1 spawns
 * three balloons every duration/6. Each spawn builds an AnimImage, appends it to animImages and
 * extends endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class NyBalloonAnimPart extends AbsTouchAnimPart {

    public NyBalloonAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(NyBalloonAnimPart.class)) {
            drawCircle();
            for (int i = 0; i < pathBall.length; i++) {
                bmpBall[i] = getImageFromAssets(pathBall[i]);
            }
        }

    }

    private static String[] pathBall = {
            "touchanim/ny_balloon/01.webp",
            "touchanim/ny_balloon/02.webp",
            "touchanim/ny_balloon/03.webp",
            "touchanim/ny_balloon/04.webp"
    };
    private static Bitmap[] bmpBall = new Bitmap[pathBall.length];

    /**
     * Shared dot bitmap created by drawCircle rather than loaded from assets; addAnimImage1
     * returns early while it is null.
     */
    private static Bitmap bmp;
    /**
     * RRGGBB hex strings, parsed by addAnimImage1 into per-channel fractions.
     */
    private String[] colors = {"00F5FF", "FF6A6A", "FFD700", "FFB5C5", "FFE4C4", "FFFFFF"};

    @Override
    public void onTouch(float nowPosX, float nowPosY, long nowTime) {
        if (isFirst) {
            for (int i = 0; i < 3; i++) {
                addAnimImage(nowPosX, nowPosY, nowTime - startTime);
            }
            addAnimImage1(nowPosX, nowPosY, nowTime - startTime);
            isFirst = false;
            lastAddTime = nowTime;
            // Resetting both timers makes both differences below 0, so neither timed branch fires
            // in the first call.
            lastAddTime1 = nowTime;
        }
        // Example: a duration of 2000 gives a dot every 40 ms and three balloons every 333 ms.
        if (Math.abs(nowTime - lastAddTime) > duration / 50) {
            addAnimImage1(nowPosX, nowPosY, nowTime - startTime);
            lastAddTime = nowTime;
        }
        if (Math.abs(nowTime - lastAddTime1) > duration / 6) {
            for (int i = 0; i < 3; i++) {
                addAnimImage(nowPosX, nowPosY, nowTime - startTime);
            }
            lastAddTime1 = nowTime;
        }
    }

    private void addAnimImage(float posX, float posY, long startTime) {
        if (bmpBall == null) {
            return;
        }
        AnimImage ani = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmpBall[random.nextInt(bmpBall.length)]);
        ani.setImages(bitmaps);
        long duration = this.duration;
        if (endTime < this.startTime + startTime + duration) {
            endTime = this.startTime + startTime + duration;
        }
        ani.setStartTime(startTime);
        ani.setEndTime(startTime + duration);
        ani.setAlpha(255);
        // The balloon is 65 to 103 relative units wide.
        int size = getIValueFromRelative(65);
        int mSize = size + getIValueFromRelative(random.nextInt(39));
        // The centre is scattered by -68 to 68 relative units on each axis.
        float minX = posX - mSize / 2;
        if(random.nextInt(2) == 0){
            minX += -getIValueFromRelative(random.nextInt(69));
        }else {
            minX += getIValueFromRelative(random.nextInt(69));
        }
        float minY = posY - mSize / 2;
        if(random.nextInt(2) == 0){
            minY += -getIValueFromRelative(random.nextInt(69));
        }else {
            minY += getIValueFromRelative(random.nextInt(69));
        }

        ani.setX(minX);
        ani.setY(minY);
        ani.setShowWidth(mSize);
        List<ValueAnimator> animators = new ArrayList<>();
        // The path starts at the scattered point and rises 1000 relative units in two curves. The
        // first bows 150 units right and the second 150 units left, giving a sway.
        Path path = new Path();
        path.moveTo(minX, minY);
        path.quadTo(minX + getIValueFromRelative(150), minY - getIValueFromRelative(400), minX, minY - getIValueFromRelative(600));
        path.quadTo(minX - getIValueFromRelative(150), minY - getIValueFromRelative(800), minX, minY - getIValueFromRelative(1000));
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        // This animates the distance travelled along the path, from 0 to its full length. The
        // listener turns each distance into an x point; y is driven by transYObj.
        ValueAnimator animatorRise = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
        animatorRise.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float length = (Float) animation.getAnimatedValue();
                float[] cur = new float[2];
                pathMeasure.getPosTan(length, cur, null);
                ani.setX(cur[0]);
            }
        });
        animatorRise.setDuration(duration);
        animatorRise.setInterpolator(new AccelerateInterpolator());
        animators.add(animatorRise);

        // Uses the same duration and AccelerateInterpolator as animatorRise, so the sway and the
        // 1080-unit rise both start slow and speed up together.
        ObjectAnimator transYObj = ObjectAnimator.ofFloat(ani, "y", ani.getY(), ani.getY() - getIValueFromRelative(1080));
        transYObj.setDuration(duration);
        transYObj.setInterpolator(new AccelerateInterpolator());
        animators.add(transYObj);

        // The start tilt is 29 to 38 degrees either way and straightens to 0 over the lifetime.
        float rotate = random.nextInt(2) == 0 ? -29 - random.nextInt(10): random.nextInt(10) + 29;
        ani.setRotate(rotate);
        ObjectAnimator rotateObj = ObjectAnimator.ofFloat(ani, "rotate", rotate, 0);
        rotateObj.setDuration(duration);
        animators.add(rotateObj);

        // Replaces the 255 set above with a fixed 55 to 254. No alpha animator is added, so each
        // balloon keeps this opacity.
        int alpha = 55 + random.nextInt(200);
        ani.setAlpha(alpha);

        ani.setAnimators(animators);
        animImages.add(ani);
    }

    /**
     * Timer for the balloon batches; the inherited lastAddTime times the dots.
     */
    long lastAddTime1;
    private void addAnimImage1(float posX, float posY, long startTime) {
        if (bmp == null) {
            return;
        }
        AnimImage ani = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmp);
        ani.setImages(bitmaps);
        long duration = this.duration;
        if (endTime < this.startTime + startTime + duration) {
            endTime = this.startTime + startTime + duration;
        }
        ani.setStartTime(startTime);
        ani.setEndTime(startTime + duration);

        int colorIndex = random.nextInt(colors.length);
        // Each pair of hex digits becomes a 0 to 1 fraction; "FFD700" gives 1.0, about 0.843 and
        // 0.
        ani.setRGB(Integer.parseInt(colors[colorIndex].substring(0, 2), 16) / 255f, Integer.parseInt(colors[colorIndex].substring(2, 4), 16) / 255f, Integer.parseInt(colors[colorIndex].substring(4, 6), 16) / 255f);
        int size = getIValueFromRelative(39);
        int mSize = size + getIValueFromRelative(random.nextInt(39));
        ani.setShowWidth(mSize);
        List<ValueAnimator> valueAnimators = new ArrayList<>();
        // Clamping each side to at least 31 keeps the bound passed to nextInt at 1 or more, since
        // nextInt rejects 0. Positions fall in 0 to w-31.
        int w = canvasWidth < 31 ? 31 : (int) canvasWidth;
        int h = canvasHeight < 31 ? 31 : (int) canvasHeight;
        ani.setX(random.nextInt(w - 30));
        ani.setY(random.nextInt(h - 30));
        int alpha = 255;

        // The dot fades in to full, then out, across its lifetime.
        ObjectAnimator alphaObj = ObjectAnimator.ofInt(ani, "alpha", 0, alpha, 0);
        alphaObj.setDuration(duration);
        valueAnimators.add(alphaObj);
        int left = random.nextInt(2) == 0 ? getIValueFromRelative(random.nextInt(100)) : -getIValueFromRelative(random.nextInt(100));
        // With a single value the animator starts from the property's current y when it runs. It
        // moves the dot up or down by up to 99 relative units, depending on the sign of left.
        ObjectAnimator transYObj = ObjectAnimator.ofFloat(ani, "y", ani.getY() - left);
        transYObj.setDuration(duration);
        valueAnimators.add(transYObj);
        ani.setAlpha(alpha);
        ani.setAnimators(valueAnimators);
        animImages.add(ani);
    }


    /**
     * Renders a white circle of radius 15 centred at (40, 40) on a 70×70 ARGB bitmap. The variable
     * sleepTIme is passed as the blur radius, 3.
     */
    public void drawCircle() {
        int size = 70;
        int sleepTIme = 3;
        bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(sleepTIme, BlurMaskFilter.Blur.NORMAL));
        c.drawCircle(40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(NyBalloonAnimPart.class)) {
            for (Bitmap b : bmpBall) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmpBall.length; i++) {
                bmpBall[i] = null;
            }
            // Nulling bmp after recycling makes addAnimImage1 return at its null check.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }

        }
    }

    /**
     * Fixed value independent of instance state, so all instances hash alike.
     */
    @Override
    public int hashCode() {
        return -732127864;
    }
}
