/*
 * Drops single spinning easter-egg stickers from the touch point. Each throttled touch adds one
 * AnimImage that falls to the canvas bottom with a bounce, slides sideways, rotates endlessly and
 * fades out. The four bitmaps sit in a static array shared across instances, loaded and recycled
 * through the same create and delete record calls as the other parts. The repeat field remembers
 * the last image index to make back-to-back repeats less likely.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class Easter_01_AnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{
            "touchanim/easter_01/01.webp",
            "touchanim/easter_01/02.webp",
            "touchanim/easter_01/03.webp",
            "touchanim/easter_01/04.webp"
    };

    private static Bitmap bmps[] = new Bitmap[paths.length];
    /**
     * Index of the previously chosen bitmap, used to reroll an immediate repeat.
     */
    private int repeat = 0;

    public Easter_01_AnimPart(Context content, long start) {
        super(content, start);
        if (addCreateObjectRecord(Easter_01_AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }


    private void addStarAnim(float touchX, float touchY, long createTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);

        int bmpIndex = random.nextInt(bmps.length);
        // There is only one reroll, so the same image can still come up twice in a row.
        if (repeat == bmpIndex) {
            bmpIndex = random.nextInt(bmps.length);
        }
        repeat = bmpIndex;
        // nextInt(4) returns 0 to 3, so the switch below always replaces the default width of 80
        // with 95 to 110 units.
        int bmpWidth = random.nextInt(4);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        bmpList.add(bmps[bmpIndex]);
        animImage.setImages(bmpList);

        // The delay is 0 to 99 ms, and the end falls between one and three durations after the
        // delayed start.
        long delayTime = random.nextInt(100);
        long startTime = createTime + delayTime;
        long endTime = createTime + duration + random.nextInt((int) duration * 2) + delayTime;

        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }

        // The returned window length drives the alpha fade and the base period of the rotation.
        long tmpDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);
        animImage.setAlpha(255);

        int showWidth = getIValueFromRelative(80);
        switch (bmpWidth) {
            case 0:
                showWidth = getIValueFromRelative(110);
                break;
            case 1:
                showWidth = getIValueFromRelative(100);
                break;
            case 2:
                showWidth = getIValueFromRelative(105);
                break;
            case 3:
                showWidth = getIValueFromRelative(95);
                break;
        }
        animImage.setShowWidth(showWidth);


        ArrayList<ValueAnimator> animList = new ArrayList<>();

        animImage.setX(touchX);
        animImage.setY(touchY);
        // The sideways distance is 300 to 549 units with a random sign. x moves to touchX -
        // randSize, so a positive value goes left. With five keyframes over duration*2, x holds
        // for the first quarter, moves during the second and holds for the rest.
        int randSize = (random.nextInt(2) == 0) ? -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(250)) : getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(250));
        ObjectAnimator animatorTranslationX = ObjectAnimator.ofFloat(animImage, "x", new float[]{touchX, touchX, touchX - randSize, touchX - randSize, touchX - randSize});
        animatorTranslationX.setDuration(duration * 2);
        animList.add(animatorTranslationX);

        // This fall is timed to duration*2 rather than to the window; BounceInterpolator makes the
        // sticker bounce at canvasHeight.
        ObjectAnimator animatorTranslationY = ObjectAnimator.ofFloat(animImage, "y", new float[]{animImage.getY(), canvasHeight});
        animatorTranslationY.setDuration(duration * 2);
        animatorTranslationY.setInterpolator(new BounceInterpolator());
        animatorTranslationY.setRepeatCount(0);
        animList.add(animatorTranslationY);


        ObjectAnimator animatorRotation = null;
        if (random.nextInt(2) == 0) {
            animatorRotation = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{0.f, 360.f});
        } else {
            animatorRotation = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{360f, 0f});
        }
        // One turn takes tmpDuration*2 plus 0 to 199 ms and restarts forever, so stickers spin at
        // slightly different speeds.
        animatorRotation.setDuration(tmpDuration * 2 + random.nextInt(Math.round(200.f)));
        animatorRotation.setInterpolator(new LinearInterpolator());
        animatorRotation.setRepeatCount(ValueAnimator.INFINITE);
        animatorRotation.setRepeatMode(ValueAnimator.RESTART);
        animList.add(animatorRotation);

        ObjectAnimator animatorAlpha = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 250, 250, 240, 180, 100, 0});
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(animatorAlpha, tmpDuration, 0);
        animList.add(animatorAlpha);

        animImage.setAnimators(animList);
        animImages.add(animImage);
    }

    @Override
    public void onTouch(float touchX, float touchY, long createTime) {
        // Adds at most one sticker per 180 ms of touch time, whichever direction time moved.
        if (Math.abs((createTime - lastAddTime)) >= 180) {
            addStarAnim(touchX, touchY, createTime - startTime);
            lastAddTime = createTime;
        }

    }


    @Override
    public void onRelease() {
        // The shared bitmaps are recycled only when the record call reports the last instance, and
        // their slots are nulled.
        if (delCreateObjectRecord(Easter_01_AnimPart.class)) {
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
        return 3172656;
    }
}
