/*
 * Spawns bursts of easter-egg stickers around a touch point: each burst adds four AnimImage
 * objects. Each sticker shows one randomly picked bitmap and drifts upward and to one side while
 * it grows from 0.4 to full scale and fades. The fourteen webp assets go into a static array
 * shared by every instance. They are decoded only when addCreateObjectRecord returns true and
 * recycled in onRelease only when delCreateObjectRecord returns true, so construction and release
 * are expected to pair up. onTouch passes times relative to the part's startTime into
 * addAnimImage, which also pushes the part's endTime out to cover the latest sticker.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class EasterEggAnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[14];
    private static Bitmap bmps[] = new Bitmap[paths.length];

    public EasterEggAnimPart(Context content, long start) {
        super(content, start);
        // The first nine names get a leading zero (01 to 09); indices 9 to 13 produce 10 to 14
        // without padding.
        for (int i = 0; i < 9; i++) {
            paths[i] = "touchanim/easter_egg/0" + (i + 1) + ".webp";
        }
        for (int i = 9; i < 14; i++) {
            paths[i] = "touchanim/easter_egg/" + (i + 1) + ".webp";
        }
        // The bitmaps are static, so they are decoded only when the base-class record call returns
        // true; other instances reuse the same array.
        if (addCreateObjectRecord(EasterEggAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }


    private void setAnim(ObjectAnimator animator, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }


    private void addAnimImage(float touchX, float touchY, long createTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        int bmpIndex = random.nextInt(bmps.length);
        bmpList.add(bmps[bmpIndex]);
        animImage.setImages(bmpList);

        // Start is delayed by up to a quarter of duration, e.g. duration 2000 gives a delay of 0
        // to 499 ms; a duration below 4 makes the bound 0 and nextInt throws.
        long delayTime = random.nextInt((int) duration / 4);
        long startTime = createTime + delayTime;
        // End is create + duration + random(0..duration-1) + delay, then plus half a duration;
        // with create 0, duration 2000, delay 100 and random 500 that gives 2600 + 1000 = 3600.
        long endTime = createTime + duration + random.nextInt((int) duration * 1) + delayTime;
        endTime += duration / 2;
        // The local endTime is relative, so the part's startTime is added back before the
        // comparison; the part's endTime only ever grows.
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        // The value returned here becomes the length of every ObjectAnimator added below.
        long useTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);
        animImage.setAlpha(255);


        // The sticker is 60 to 79 relative units wide; its height comes from the helper for that
        // width.
        int imageWidth = getIValueFromRelative(60 + random.nextInt(20));
        int imageHeight = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(animImage, imageWidth);

        // The spawn area is a 120-unit square centred on the touch and clipped to the canvas.
        float minX = touchX - getFValueFromRelative(60);
        float maxX = touchX + getFValueFromRelative(60);
        float minY = touchY - getFValueFromRelative(60);
        float maxY = touchY + getFValueFromRelative(60);

        if (minX < 0) {
            minX = 0;
        }
        if (maxX > canvasWidth) {
            maxX = canvasWidth;
        }

        if (minY < 0) {
            minY = 0;
        }
        if (maxY > canvasHeight) {
            maxY = canvasHeight;
        }

        int width = (int) (maxX - minX);
        // If clipping collapses the box, as when a touch lies on or past an edge, the fallback of
        // 10 keeps the nextInt bound positive.
        if (width < 1) {
            width = 10;
        }
        int height = (int) (maxY - minY);
        if (height < 1) {
            height = 10;
        }
        float touchOffsetX = random.nextInt(width);
        float touchOffsetY = random.nextInt(height);


        // Subtracting half the width centres the sticker on the random point; placeImageYAndWidth
        // sets the vertical position and returns the list the other animators join.
        animImage.setX(minX + touchOffsetX - imageWidth / 2);
        ArrayList<ValueAnimator> animList = TouchAnimHelper.placeImageYAndWidth(minY + touchOffsetY, imageHeight / 2, animImage, imageWidth);

        long tmpDuration = useTime;

        // The horizontal drift is 50 to 219 units and goes randomly left or right; the vertical
        // drift is -230 to -379 units, so the sticker rises.
        double disX = getIValueFromRelative(50 + random.nextInt(170));
        double disY = -getIValueFromRelative(230 + random.nextInt(150));
        if (random.nextInt(2) == 0) {
            disX = -disX;
        }
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{0.4f, 1.f});
        setAnim(animatorScaleX, tmpDuration);
        animList.add(animatorScaleX);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{0.4f, 1.f});
        setAnim(animatorScaleY, tmpDuration);
        animList.add(animatorScaleY);


        // getX and getY are read after placement, so both translations start from the placed
        // position.
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(animImage, "x", new float[]{animImage.getX(), animImage.getX() + Math.round(disX)});
        setAnim(animatorTranslationX, tmpDuration);
        animList.add(animatorTranslationX);

        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY(), animImage.getY() + Math.round(disY)});
        setAnim(animatorTranslationY, tmpDuration);
        animList.add(animatorTranslationY);

        // Alpha stays near opaque for most of the run and drops to 10 in the final segment.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 240, 230, 220, 10});
        setAnim(animatorAlpha, tmpDuration);
        animList.add(animatorAlpha);

        animImage.setAnimators(animList);
        animImages.add(animImage);
    }


    @Override
    public void onTouch(float touchX, float touchY, long createTime) {
        // The first touch always spawns four stickers; after that, a burst of four needs more than
        // duration/4 ms since the last one. Setting lastAddTime here also stops the second check
        // from firing on the same call.
        if (isFirst) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(touchX, touchY, createTime - startTime);
            }
            isFirst = false;
            lastAddTime = createTime;
        }

        if (Math.abs((createTime - lastAddTime)) > (duration / 4)) {
            for (int i = 0; i < 4; i++) {
                addAnimImage(touchX, touchY, createTime - startTime);
            }
            lastAddTime = createTime;
        }
    }


    @Override
    public void onRelease() {
        // Only the release the record call reports as last frees the shared bitmaps, and it nulls
        // each slot.
        if (delCreateObjectRecord(EasterEggAnimPart.class)) {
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
        // Every instance returns the same constant hash.
        return 1511070943;
    }
}
