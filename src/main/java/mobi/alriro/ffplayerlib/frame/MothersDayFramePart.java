/*
 * Spawns two kinds of drifting particles on touch: a copy of one asset image tinted in pink tones,
 * and a small dot drawn at load time tinted white or near-white. Both are placed at random canvas
 * positions rather than at the touch point, travel upward by a fixed relative distance, and are
 * appended to the inherited animImages list. The static bitmaps are created when the constructor's
 * record call returns true and recycled when onRelease's record call does. onTouch adds one pair
 * on the first touch and afterwards only after a pause between touches.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class MothersDayFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/mothersday/01.png"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    /**
     * Six-digit hex RGB strings without a leading '#'; colors tints the asset image and colors1
     * tints the dot.
     */
    private String[] colors = {"e493b4", "ffa3c8", "7e5165", "bf7a96"};
    private String[] colors1 = {"FFFFFF", "F8F8FF"};
    /**
     * Dot bitmap built by drawCircle, shared by all instances and cleared by onRelease.
     */
    private static Bitmap bmp1;

    public MothersDayFramePart(Context context, long startTime) {
        super(context, startTime);


        if (addCreateObjectRecord(MothersDayFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(),paths[i]);
            }
            drawCircle();
        }

    }

    private void addAnimImage(float x, float y, long curTime) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> bmpList = new ArrayList<>();
        // paths has one entry, so index is always 0.
        int index = random.nextInt(bmps.length);
        bmpList.add(bmps[index]);
        animImage.setImages(bmpList);


        // The image starts at the touch time. For example, 500 ms elapsed starts the image at
        // 500.
        long startTime = curTime;
        long endTime = startTime + duration;
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);

        int count1 = colors.length;
        int index1 = random.nextInt(count1);
        // The three calls read character ranges 0–2, 2–4 and 4–6 with radix 16, and each result is
        // scaled by 1/255 to a 0–1 channel value.
        float r = FrameAnimHelpers . hexChannel(colors[index1], 0, 2, 16) / 255f;//这个是显示颜色红色的部分
        float g = FrameAnimHelpers . hexChannel(colors[index1], 2, 4, 16) / 255f;
        float b = FrameAnimHelpers . hexChannel(colors[index1], 4, 6, 16) / 255f;
        animImage.setRGB(r, g, b);

        int w = random.nextInt(45) + 10;

        ArrayList<ValueAnimator> animators = FrameAnimHelpers . newAnimatorList(animImage, w);

        int mWidth = (int) canvasWidth;
        int mHeight = (int) canvasHeight;

        // The floor of 31 keeps the nextInt bound below at 1 or more, since Random.nextInt rejects
        // non-positive bounds; an unmeasured canvas of width 0 therefore always places x at 0.
        if (mWidth < 31) {
            mWidth = 31;
        }
        if (mHeight < 31) {
            mHeight = 31;
        }

        animImage.setX(random.nextInt(mWidth - 30));
        animImage.setY(random.nextInt(mHeight - 30));

        // yEnd is chosen so the total travel always equals the relative 2000: if that converts to
        // 2000 and yStart is 500, the image moves from 500 to -1500.
        int yStart = random.nextInt(getIValueFromRelative(2000));
        int yEnd = -(getIValueFromRelative(2000) - yStart);
        ObjectAnimator aY = ObjectAnimator.ofFloat(animImage, "y", yStart, yEnd);
        setAnim(aY, duration);
        animators.add(aY);

        // Four values give three equal intervals, so the fade from 0 to 255 takes the first third
        // of 500 ms, about 167 ms, and then holds.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 255, 255);
        alpha.setDuration(500);
        animators.add(alpha);
        animImage.setAlpha(255);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void addAnimImage2(float x, float y, long curTime) {
        if (bmp1 == null) return;

        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(bmp1);
        animImage.setImages(bmpList);

        // Starts at 1.5 times the elapsed time plus a jitter below duration/60: with curTime 1000
        // and duration 6000 it starts between 1500 and 1599. duration must be at least 60 so
        // nextInt gets a positive bound.
        long startTime = (long) (curTime*1.5) + random.nextInt((int) (duration / 60));
        long endTime = startTime + duration;

        long alphaDuration= FrameAnimHelpers . setTimeWindow(endTime,startTime,animImage,startTime,endTime);

        int count1 = colors1.length;
        int index1 = random.nextInt(count1);
        float r = FrameAnimHelpers . hexChannel(colors1[index1], 0, 2, 16) / 255f;//这个是显示颜色红色的部分
        float g = FrameAnimHelpers . hexChannel(colors1[index1], 2, 4, 16) / 255f;
        float b = FrameAnimHelpers . hexChannel(colors1[index1], 4, 6, 16) / 255f;
        animImage.setRGB(r, g, b);

        int w = random.nextInt(30) + 10;

        ArrayList<ValueAnimator> animators = FrameAnimHelpers . newAnimatorList(animImage, w);

        int mWidth = (int) canvasWidth;
        int mHeight = (int) canvasHeight;

        if (mWidth < 31) {
            mWidth = 31;
        }
        if (mHeight < 31) {
            mHeight = 31;
        }

        animImage.setX(random.nextInt(mWidth - 30));
        animImage.setY(random.nextInt(mHeight - 30));

        int yStart = random.nextInt(getIValueFromRelative(2000));
        int yEnd = -(getIValueFromRelative(2000) - yStart);
        ObjectAnimator aY = ObjectAnimator.ofFloat(animImage, "y", yStart, yEnd);
        setAnim(aY, duration);
        animators.add(aY);

        // The dot stays faint, fading from alpha 60 to 30 over the alphaDuration returned by
        // setTimeWindow.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 60, 30);
        setAnim(alpha, alphaDuration);

        FrameAnimHelpers . addFadeAnimator(animators, alpha, animImage,20, animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long duration) {
        FrameAnimHelpers . setAnimTiming(anim, duration, 0);
    }

    public void drawCircle(){//画点
        // A newly created ARGB bitmap starts fully transparent, so only the 15-pixel circle at the
        // centre of the 80 by 80 square is opaque white.
        bmp1 = Bitmap.createBitmap(80,80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp1);
        Paint p = new Paint();
        p.setColor(0xffffffff);
        p.setAntiAlias(true);
        canvas.drawCircle(40,40, 15, p);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(MothersDayFramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            // Nulling bmp1 makes addAnimImage2 return early once the dot has been recycled.
            if (bmp1 != null && !bmp1.isRecycled()) {
                bmp1.recycle();
                bmp1 = null;
            }
        }

    }

    @Override
    public void onTouch(float x, float y, long currentTime) {
        if (isFirst) {
            addAnimImage(x,y,currentTime-startTime);
            addAnimImage2(x,y,currentTime-startTime);
            isFirst = false;
            lastAddTime = currentTime;
            return;
        }
        // lastAddTime updates on every touch, so spawning needs a gap between consecutive touches
        // longer than duration/8: with duration 4000, touches every 100 ms never spawn, but a
        // touch after a 600 ms pause does.
        if (Math.abs(currentTime - lastAddTime) > duration /8) {
            addAnimImage(x,y,currentTime-startTime);
            addAnimImage2(x,y,currentTime-startTime);
        }
        lastAddTime = currentTime;
    }

    @Override
    public int hashCode() {
        return -1890096244;
    }
}
