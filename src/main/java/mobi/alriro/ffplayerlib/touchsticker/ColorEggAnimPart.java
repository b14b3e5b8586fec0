/*
 * Makes one of six randomly chosen images appear at each throttled touch and float upward while it
 * grows, spins, drifts sideways and fades. onTouch spawns an image on the first event and then at
 * most once every 60 ms. addStarAnim sets the image's time window, size and position, builds its
 * animators and queues the image in animImages. The six bitmaps are static and shared, and they
 * are loaded and recycled only when the record calls for this class return true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class ColorEggAnimPart extends AbsTouchAnimPart {

    private static String[] paths = {
            "touchanim/coloregg/01.webp",
            "touchanim/coloregg/02.webp",
            "touchanim/coloregg/03.webp",
            "touchanim/coloregg/04.webp",
            "touchanim/coloregg/05.webp",
            "touchanim/coloregg/06.webp"
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    public ColorEggAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(ColorEggAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addStarAnim(float x, float y, long datTime) {
        if (bmps == null) return;
        final AnimImage animImage = new AnimImage(context);
        int n = random.nextInt(bmps.length);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        bmpList.add(bmps[n]);
        animImage.setImages(bmpList);
        // The image spawns 0 to 99 ms after the touch and lives for one to three durations; e.g.
        // duration 1000 gives a window of 1000 to 2999 ms. nextInt needs (int) duration * 2 to be
        // positive.
        long aadTime = datTime + random.nextInt(100);
        long aadEnd = aadTime + duration + random.nextInt((int) duration * 2);
        if (endTime < startTime + aadEnd) {
            endTime = startTime + aadEnd;
        }
        long time = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aadEnd, aadTime, animImage, aadTime, aadEnd);
        animImage.setAlpha(255);
        final int w = getIValueFromRelative(110);
        // Height follows the image's aspect ratio from getWhScale and is used below to centre the
        // image vertically.
        int h = Math.round(animImage.getWhScale() * w);
        animImage.setShowWidth(w);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        double yV = getIValueFromRelative(500);

        int bigRang = getIValueFromRelative(20);

        // Centres the image on the touch, then shifts it right and down by up to bigRang - 1.
        animImage.setX(x + random.nextInt(bigRang) - w / 2);
        animImage.setY(y + random.nextInt(bigRang) - h / 2);

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX()
                - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(200)));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(xAnim, time, 0);
        animators.add(xAnim);

        // y falls by 500 relative units over the window, so the image rises.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() - Math.round(yV));
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(yAnim, time, 0);
        animators.add(yAnim);
        // Grows from a quarter of its width to full width; w / 4 uses integer division, so w 201
        // starts at 50 and passes 134 and 160.8 on its way to 201.
        ObjectAnimator showWidth = ObjectAnimator.ofFloat(animImage, "showWidth", w / 4, w * 2 / 3.f, w * 4 / 5.f, w);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(showWidth, time, 0);
        animators.add(showWidth);
        ObjectAnimator rotate;
        if (random.nextInt(2) == 0) {
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360);
        } else {
            rotate = ObjectAnimator.ofFloat(animImage, "rotate", 360, 0);
        }
        // Spin direction has even odds, and the period is twice time plus up to 199 ms, so only
        // about half a turn shows within time.
        long ttt = 2 * time;
        rotate.setDuration(ttt + random.nextInt(Math.round(200)));
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        animators.add(rotate);
        // Alpha flickers between 255 and 250 early on, then fades through 240 and 200 to 0.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 255, 250, 255, 250, 255, 240, 200, 0);
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(alpha, time, 0);
        animators.add(alpha);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        // Recycles and clears the shared bitmaps only when delCreateObjectRecord returns true for
        // this class.
        if (delCreateObjectRecord(ColorEggAnimPart.class)) {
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

    private PointF lastPoint;

    @Override
    public void onTouch(float x, float y, long dat) {
        // The first touch always spawns an image; lastAddTime then equals dat, so the 60 ms check
        // below does not spawn a second one for the same event.
        if (isFirst) {
            addStarAnim(x, y, dat - startTime);
            isFirst = false;
            lastAddTime = dat;
        }
        // Later touches spawn only when at least 60 ms separate them from the last spawn, in
        // either direction of time.
        if (Math.abs(dat - lastAddTime) >= 60) {
            addStarAnim(x, y, dat - startTime);
            lastAddTime = dat;
        }
    }

    @Override
    public int hashCode() {
        return 133337478;
    }
}
