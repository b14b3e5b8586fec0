/*
 * Makes deer images fall down the canvas. The first touch adds one deer, and each later touch adds
 * another once more than duration/12 ms have passed since the last. Each deer uses a random one of
 * four static asset bitmaps, loaded by the first instance and recycled in onRelease. It falls from
 * above the top edge to below the bottom while its shown width shrinks, and takes its x from a
 * four-step cycle in flag.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 驯鹿
 */

public class DeerFramePart extends AbsTouchAnimPart {
    private long lastAddTime;
    private boolean isFirst = true;
    private static String[] paths = {
            "frame/deer/deer_01.webp",
            "frame/deer/deer_02.webp",
            "frame/deer/deer_03.webp",
            "frame/deer/deer_04.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private int flag;

    public DeerFramePart(Context context, long startTime) {
        super(context, startTime);
        flag = 0;
        if (addCreateObjectRecord(DeerFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }

        }
    }

    private void addAnimImage(float x, float y, long timeLine) {

        if (bmps == null) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();

        int bsDex = random.nextInt(bmps.length);
        bmpList.add(bmps[bsDex]);

        animImage.setImages(bmpList);

        long startTime = (long) (timeLine + random.nextInt(200));
        long endTime = startTime + duration;
        // The value returned by setTimeWindow sets the length of both animators below.
        long animDuration = FrameAnimHelpers.setTimeWindow(endTime, startTime, animImage, startTime, endTime);

        // Clamping the width to at least 20 keeps resultW / 4 positive for nextInt.
        int resultW = (int) canvasWidth > 20 ? (int) canvasWidth : 20;

        int baseWidth = getIValueFromRelative(100);
        int randomWidth = getIValueFromRelative(20);
        // Width is 100 relative units plus a random extra of up to 20; randomWidth must be
        // positive, or nextInt throws.
        int width = baseWidth + random.nextInt(randomWidth);

        // flag cycles through four spots: the first quarter, around the middle, the second quarter
        // and around three quarters. With resultW 1080 and width 110, flag 0 gives x from −55 to
        // 214.
        if (flag == 0) {
            animImage.setX((random.nextInt((int) (resultW / 4)) - (int) (width / 2)));
            flag = 1;
        } else if (flag == 1) {
            animImage.setX((FrameAnimHelpers.randomSpread(resultW, 4, random, resultW / 2) - width / 2));
            flag = 2;
        } else if (flag == 2) {
            animImage.setX((random.nextInt((int) (resultW / 4)) + (int) (resultW / 4) - (int) (width / 2)));
            flag = 3;
        } else if (flag == 3) {
            animImage.setX((FrameAnimHelpers.randomSpread(resultW, 4, random, resultW * 3 / 4) - (int) (width / 2)));
            flag = 0;
        }

        ArrayList animList = FrameAnimHelpers.newAnimatorList(animImage, width);

        // Shrinks the shown width by 20 relative units over the fall.
        ObjectAnimator objectAnimatorW = ObjectAnimator.ofFloat(animImage, "showWidth", width, width - getIValueFromRelative(20f));
        setAnim(objectAnimatorW, animDuration);
        animList.add(objectAnimatorW);

        // Falls from 150 relative units above the top to 300 below the bottom edge. This animator
        // is handed to addFadeAnimator with 255 rather than added to the list directly.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "y", -getIValueFromRelative(150f), canvasHeight + getIValueFromRelative(150f * 2));
        setAnim(objectAnimator, animDuration);
        FrameAnimHelpers.addFadeAnimator(animList, objectAnimator, animImage, 255, animList);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator animator, long duration) {
        FrameAnimHelpers.setAnimTiming(animator, duration, 0);
    }


    @Override
    public int hashCode() {
        return 3079406;
    }

    @Override
    public void onRelease() {

        if (delCreateObjectRecord(DeerFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }

    }

    @Override
    public void onTouch(float x, float y, long currentTime) {

        if (isFirst) {
            addAnimImage(0, 0, currentTime - startTime);
            isFirst = false;
            lastAddTime = currentTime;
        }
        // With duration 3000 ms, a new deer is added on touches more than 250 ms apart; Math.abs
        // also fires on a backward time jump.
        if (Math.abs(currentTime - lastAddTime) > duration / 12) {
            addAnimImage(0, 0, currentTime - startTime);
            lastAddTime = currentTime;
        }
    }
}
