package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class VDRoseFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{"frame/rose/01.webp",};
    /**
     * Shared by all instances; it holds null before loading and after onRelease.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    private ValueAnimator valueAnimator;
    /**
     * Minimum ms between additions, written only by valueAnimator's update listener.
     */
    private int addOffsetTime;
    private PathMeasure pathMeasure;
    private int pathMeasureLength = 0;
    private boolean isFirst = true;
    /**
     * Images added so far, always equal to usedPositions.size(); onTouch stops adding at maxRose.
     */
    private int rose = 0;
    /**
     * Stays 10 until the path is built, then becomes the rounded number of slots that fit the
     * perimeter.
     */
    private int maxRose = 10;
    /**
     * Starts as a 1080-based spacing; after the path is built it holds the exact pixel spacing
     * that divides the perimeter evenly.
     */
    private float distance = 130;
    /**
     * Slot indices already used, so no two images share a slot.
     */
    ArrayList<Integer> usedPositions = new ArrayList<Integer>();

    public VDRoseFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(VDRoseFramePart.class)) {
            for (int j = 0; j < paths.length; j++) {
                bmps[j] = getImageFromAssets(paths[j]);
            }
        }

        // It is seeked by onTouch, never started, so its value tracks the elapsed time: 300 at 0
        // ms and 60 from 1000 ms on.
        valueAnimator = ValueAnimator.ofInt(300, 60);
        valueAnimator.setDuration(1000);
        AnimatorHelpers.setLinearForSeek(valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                addOffsetTime = value;
            }
        });

    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long touchTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> b = new ArrayList<>();
        // bmps has one entry, so ran is always 0; a missing or recycled bitmap makes the call
        // return without taking a slot.
        int ran = random.nextInt(bmps.length);
        if (bmps[ran] == null || bmps[ran].isRecycled()) {
            return;
        }

        b.add(bmps[ran]);
        animImage.setImages(b);
        animImage.setStartTime(touchTime);
        animImage.setEndTime(Long.MAX_VALUE);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Width is 100 plus a random value below 110 units, so 100 to 209.
        int showWidth = random.nextInt(getIValueFromRelative(110));
        showWidth += getIValueFromRelative(100);
        // The helper's return value is used as the displayed height for vertical centring.
        int showHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, (float) showWidth);
        // Built once, on the first image, because the slot layout depends on the canvas size.
        if (pathMeasure == null) {
            Path path = new Path();
            float x1 = getIValueFromRelative(80);
            float x2 = getFWidthFromRelative(1080) - x1;
            float y1 = x1;
            float y2 = getFHeightFromRelative(1080) - x1;
            RectF rectF = new RectF(x1, y1, x2, y2);
            path.addRect(rectF, Path.Direction.CW);
            path.close();
            pathMeasure = new PathMeasure();
            pathMeasure.setPath(path, true);
            // Example: on a 1080x1080 canvas with 1:1 conversion, the inset is 80, so each side is
            // 920 and the perimeter is 3680. 3680 / 130 is about 28.3, which rounds to 28 slots,
            // and distance becomes about 131.4.
            maxRose = Math.round(pathMeasure.getLength() / getIValueFromRelative(distance));
            distance = pathMeasure.getLength()/maxRose;
        }
        float[] pos = new float[2];
        int r;
        // Retries until it finds an unused slot; onTouch calls this only while rose is below
        // maxRose, so one exists.
        do {
            r = random.nextInt(maxRose);
        } while (usedPositions.contains(r));
        usedPositions.add(r);
        // Slot r lies r * distance along the closed clockwise rectangle.
        pathMeasure.getPosTan(r * distance, pos, null);
        animImage.setShowWidth((float) showWidth);
        // Centred exactly on the slot point, with no random offset.
        animImage.setX(pos[0] - showWidth / 2f);
        animImage.setY(pos[1] - showHeight / 2f);

        // Both axes grow from 0.2 to 1.0 over 500 ms; alpha stays at 255.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0.2f, 1.0f);
        scaleX.setDuration(500);
        animators.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0.2f, 1.0f);
        scaleY.setDuration(500);
        animators.add(scaleY);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
        rose++;
    }

    private void setAnim(ObjectAnimator animator, long Duration) {
        animator.setDuration(Duration);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Maps a 1080-based height to pixels; for example, 1080 maps to the full canvasHeight.
     */
    public float getFHeightFromRelative(float relativeH) {
        return canvasHeight * (relativeH / 1080f);
    }

    //获得比例尺宽度,返回比例尺像素
    public float getFWidthFromRelative(float relativeW) {
        return canvasWidth * (relativeW / 1080f);
    }

    /**
     * Rounded form of getFWidthFromRelative.
     */
    public int getIWidthFromRelative(float relativeW) {
        return Math.round(canvasWidth * (relativeW / 1080f));
    }


    @Override
    public void onRelease() {
        // The shared bitmap is recycled and cleared only when delCreateObjectRecord returns true.
        if (delCreateObjectRecord(VDRoseFramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int j = 0; j < bmps.length; j++) {
                bmps[j] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        if (isFirst) {
            // The image start and the animator seek use time relative to startTime; lastAddTime
            // keeps the absolute touch time.
            addAnimImage(touchTime - startTime);
            isFirst = false;
            lastAddTime = touchTime;
        }
        valueAnimator.setCurrentPlayTime(touchTime - startTime);
        // lastAddTime advances even after maxRose is reached. Math.abs also accepts earlier touch
        // times.
        if (Math.abs(touchTime - lastAddTime) > addOffsetTime) {
            if (rose < maxRose) {
                addAnimImage(touchTime - startTime);
            }
            lastAddTime = touchTime;
        }
    }

    @Override
    public int hashCode() {
        return -968746397;
    }
}
