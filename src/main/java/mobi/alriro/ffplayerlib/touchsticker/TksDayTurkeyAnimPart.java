/*
 * Builds a touch sticker effect. Each touch spawns one large two-frame image that wobbles, pulses
 * and switches frames, plus six faint tinted particles that drift along random curves while
 * spinning, growing and fading. The bitmaps sit in static arrays that every instance shares. The
 * constructor decodes them only when addCreateObjectRecord returns true, and onRelease recycles
 * them only when delCreateObjectRecord returns true, so construction must come before any touch.
 * onTouch passes times relative to this part's startTime into both builders; each builder pushes
 * this.endTime later when needed and appends a finished AnimImage to animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class TksDayTurkeyAnimPart extends AbsTouchAnimPart {

    /**
     * Frames for the main image; the bmpIndex animator in addAnimImage selects index 0 or 1.
     */
    private static String[] paths = new String[]{
            "touchanim/02_thanks/toast/01.png",
            "touchanim/02_thanks/toast/02.png",};
    /**
     * Particle images; addAnimImage1 picks one entry at random.
     */
    private static String[] paths1 = new String[]{
            "touchanim/02_thanks/toast/01.png",};
    /**
     * Static, so every instance shares these bitmaps; entries stay null until a constructor's
     * record check succeeds, and onRelease sets them back to null.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bmps1 = new Bitmap[paths1.length];
    /**
     * Hex tint choices for the particles, split into character ranges in addAnimImage1.
     */
    private String[] colors = new String[]{"EEDD82"};
    public TksDayTurkeyAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(TksDayTurkeyAnimPart.class)) {
            for (int j = 0; j < paths.length; j++) {
                bmps[j] = DisplayUtil.decodeAsset(context.getResources(), paths[j]);
            }
            for (int j = 0; j < paths1.length; j++) {
                bmps1[j] = DisplayUtil.decodeAsset(context.getResources(), paths1[j]);
            }
        }
    }

    private void addAnimImage(final float x, final float y, long startTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bs = new ArrayList<>();
        for (int k = 0; k < bmps.length; k++) {
            bs.add(bmps[k]);
        }

        animImage.setImages(bs);
        //更改结束时间   增加动画时间
        long endTime = startTime + duration - (random.nextInt(100) - 200);
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        // The returned animDuration drives the frame switch and the big pulse, while the wobble
        // and the breathing scale below use a fixed 2000 ms.
        long animDuration = FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);
        animImage.setAlpha(225);
        int imageSize = getIValueFromRelative(200);
        int realSize = FrameAnimHelpers.applyShowWidth(animImage, imageSize);
        int w2 = imageSize / 2;
        // Half the size goes in as the offset for placing the image around the touch point; the
        // returned list already holds the placement animators, and the animators below are
        // appended to it.
        ArrayList<ValueAnimator> valueAnimators = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, w2, animImage, realSize, 2), animImage, imageSize);

        // Ten keyframes over nine intervals. Because int values truncate, the frame stays 0 until
        // the interpolated fraction passes 4/9, then holds frame 1 to the end.
        ValueAnimator bmpAnim = ObjectAnimator.ofInt(animImage, "bmpIndex", new int[]{0, 0, 0, 0, 1, 1, 1, 1, 1, 1});
        bmpAnim.setDuration(animDuration);
        valueAnimators.add(bmpAnim);

        // Wobble amplitude is at least 2; nextInt throws IllegalArgumentException unless
        // getIValueFromRelative(5) is positive.
        int yoffset = random.nextInt(getIValueFromRelative(5)) + 2;
        ValueAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",

                new float[]{0, +yoffset, +0.0f, -yoffset, +5.0f, +yoffset, +0.0f, -yoffset, +3.0f, +yoffset, -5.0f, -yoffset, -3.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset, +0.0f,
                        +yoffset, +0.0f, -yoffset, +0.0f, +yoffset, +0.0f, -yoffset});
        rotateAnim.setDuration(2000);
        valueAnimators.add(rotateAnim);

        // Nineteen alternating values give eighteen steps of about 111 ms across 2000 ms, a quick
        // breathing pulse between 1.1 and 1.0.
        ObjectAnimator sx=ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f});
        sx.setDuration(2000);
        ObjectAnimator sy=ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f, 1.0f,1.1f});
        sy.setDuration(2000);
        valueAnimators.add(sx);
        valueAnimators.add(sy);

        // These also drive xScale and yScale alongside sx and sy. Keyframe 10 of 19 sits at
        // fraction 9/18 = 0.5, so the 1.5 peak lands halfway through animDuration.
        ObjectAnimator bigXAnim = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
        ObjectAnimator bigYAnim = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
        bigXAnim.setDuration(animDuration);
        bigYAnim.setDuration(animDuration);
        valueAnimators.add(bigXAnim);
        valueAnimators.add(bigYAnim);

        // The image joins animImages only after all its animators are attached.
        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }
    private void addAnimImage1(final float x, final float y, long setTime) {
        if (bmps1 == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bs = new ArrayList<>();
        // bmps1 has one entry, so index1 is always 0.
        int index1 = random.nextInt(bmps1.length);
        bs.add(bmps1[index1]);
        animImage.setImages(bs);

        //1.颜色
        int color = random.nextInt(colors.length);
        // The three calls take character ranges 0–2, 2–4 and 4–6 of the chosen color with radix
        // 16; dividing by 255 puts each channel on the 0–1 scale passed to setRGB.
        float r = FrameAnimHelpers.hexChannel(colors[color], 0, 2, 16) / 255.0f;
        float g = FrameAnimHelpers.hexChannel(colors[color], 2, 4, 16) / 255.0f;
        float b = FrameAnimHelpers.hexChannel(colors[color], 4, 6, 16) / 255.0f;
        animImage.setRGB(r, g, b);

        // This local shadows the field. The particle starts 2000 ms after the touch time but ends
        // duration after it, and this.endTime is extended by allTime without that offset.
        long startTime = 2000;
        long allTime = duration + setTime;
        if (endTime < this.startTime + allTime) {
            endTime = this.startTime + allTime;
        }
        animImage.setStartTime(setTime + startTime);
        animImage.setEndTime(allTime);
        animImage.setAlpha(20);

        //2.形状
        int image_w = getIValueFromRelative(50);
        int image_h = FrameAnimHelpers.applyShowWidth(animImage, image_w);
        int dx = (int) (x - image_w / 2);
        int dy = (int) (y - image_h / 2);
        animImage.setX(x- image_w / 2);
        animImage.setY(y- image_h / 2);
        animImage.setShowWidth(image_w);

        //3 动画
        ArrayList<ValueAnimator> valueAnimators = new ArrayList<>();

        // nextInt(3) yields 0, 1 or 2, so exactly one branch runs and every null check after it
        // passes. The branches share alpha and scale keyframes and differ only in start jitter and
        // rotation (150→260, 300→100, 0→260).
        int index = random.nextInt(3);

        ObjectAnimator OAalpha = null, OArotateAnim = null;
        ObjectAnimator sx=null;
        ObjectAnimator sy=null;

        Path path = new Path();
        // The control point lies within 99 units either side of the touch and 30–229 above it; the
        // end point lies within 119 units either side and 60–359 above it.
        float x2 = (random.nextInt(2) == 0 ? random.nextInt(100) : -random.nextInt(100)) + x;
        float y2 = y - 30 - random.nextInt(200);
        float x3 = x - (random.nextInt(2) == 0 ? random.nextInt(120) : -random.nextInt(120));
        float y3 = y - 60 - random.nextInt(300);
        int rotate = 0;
        if (index == 0) {
            path.moveTo(dx, dy - 50);
            path.quadTo(x2, y2, x3, y3);
            // Alpha holds at 20 for the first third, drops to 10 by two thirds and reaches 0 at
            // the end of 2000 ms.
            OAalpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{20,20, 10, 0});
            OArotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{150, 150 + 110f});
            // Three keyframes: scale grows from 1.5 to 3.2 over the first half and then holds; the
            // linear interpolator set below keeps that growth even.
            sx=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1.5f,3.2f,3.2f});
            sy=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1.5f,3.2f,3.2f});

        } else if (index == 1) {
            // Start jitter of ±5..9 on x and up to 9 further up on y.
            int left = random.nextInt(2) == 0 ? 5 + random.nextInt(5) : -5 - random.nextInt(5);
            rotate = -200;
            path.moveTo(dx + left, dy - 50 - random.nextInt(10));
            path.quadTo(x2, y2, x3, y3);
            OAalpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{20,20, 10, 0});
            OArotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{300, 300 + rotate});
            sx=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1.5f,3.2f,3.2f});
            sy=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1.5f,3.2f,3.2f});

        } else if (index == 2) {
            // A wider start jitter of ±7..13 on x.
            int left = random.nextInt(2) == 0 ? 7 + random.nextInt(7) : -7 - random.nextInt(7);
            rotate = 260;
            path.moveTo(dx + left, dy - 50 - random.nextInt(10));
            path.quadTo(x2, y2, x3, y3);
            OAalpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{20,20, 10, 0});
            OArotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0, 0 + rotate});
            sx=ObjectAnimator.ofFloat(animImage,"xScale", new float[]{1.5f,3.2f,3.2f});
            sy=ObjectAnimator.ofFloat(animImage,"yScale", new float[]{1.5f,3.2f,3.2f});
        }

        if (OAalpha != null) {
            FrameAnimHelpers.setDurationAndAdd(OAalpha,2000L,valueAnimators,OAalpha);
        }
        if (OArotateAnim != null) {
            FrameAnimHelpers.setDurationAndAdd(OArotateAnim,2000L,valueAnimators,OArotateAnim);
        }
        if (sx != null &&sy!=null) {
            sx.setDuration(2000);
            sy.setDuration(2000);
            sx.setInterpolator(new LinearInterpolator()); // 线性插值器
            sy.setInterpolator(new LinearInterpolator()); // 线性插值器
            valueAnimators.add(sx);
            valueAnimators.add(sy);
        }

        // With forceClosed false, the measured length covers only the quadratic curve, with no
        // closing segment.
        PathMeasure  pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false); // 不闭合路径

        // Animates a distance from 0 to the curve's length. Each update turns it into a point
        // through getPosTan (the tangent is skipped with null) and moves the image there,
        // replacing the initial setX/setY.
        final ValueAnimator pathValueAnimator = ObjectAnimator.ofFloat(0, pathMeasure.getLength());
        pathValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float[] position = new float[2];
                pathMeasure.getPosTan(value, position, null);
                animImage.setX( position[0] );
                animImage.setY( position[1] );
            }
        });
        pathValueAnimator.setDuration(2000);
        valueAnimators.add(pathValueAnimator);


        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long time) {
        FrameAnimHelpers.setAnimTiming(anim, time, 0);
    }

    @Override
    public void onRelease() {
            // Recycling is gated on the record check because the bitmaps are static and shared
            // across instances.
            if (delCreateObjectRecord(TksDayTurkeyAnimPart.class)) {
                for (Bitmap bmp : bmps) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                // Slots are nulled after recycling so the shared arrays hold no recycled bitmap.
                for (int k = 0; k < bmps.length; k++) {
                    bmps[k] = null;
                }
                for (Bitmap bmp : bmps1) {
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
                for (int k = 0; k < bmps1.length; k++) {
                    bmps1[k] = null;
                }
            }
    }


    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch adds one main image and six particles at once; setting lastAddTime here
        // makes the elapsed time in the check below zero for this same call.
        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            for (int i = 0; i < 6; i++) {
                addAnimImage1(x, y, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // Later calls spawn a new batch whenever more than duration/15 ms has passed since the
        // last one, for example every 200 ms or more when duration is 3000. Math.abs also lets
        // times that move backwards trigger a batch.
        if (Math.abs(time - lastAddTime) > duration / 15) {
            addAnimImage(x, y, time - startTime);
            for (int i = 0; i < 6; i++) {
                addAnimImage1(x, y, time - startTime);
            }
            lastAddTime = time;
        }
    }

    // 所有实例返回同一个固定哈希值
    @Override
    public int hashCode() {
        return -1274270766;
    }
}
