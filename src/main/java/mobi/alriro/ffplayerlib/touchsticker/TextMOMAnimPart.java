/*
 * Emits text pieces that burst outward from the touch: six bitmaps are shown strictly in turn,
 * each as an AnimImage that shrinks, flies off at a random angle and fades at the end. The bitmaps
 * are static and shared; the constructor decodes them only when addCreateObjectRecord returns
 * true, and onRelease recycles them only when delCreateObjectRecord returns true. onTouch adds one
 * piece per accepted call, passing time relative to startTime, and each piece may push endTime
 * later.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

public class TextMOMAnimPart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{"touchanim/textmom/01.png", "touchanim/textmom/02.png", "touchanim/textmom/03.png",
            "touchanim/textmom/04.png", "touchanim/textmom/05.png", "touchanim/textmom/06.png"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Index of the next bitmap to show, cycling 0 to 5 and back to 0 across calls on this
     * instance.
     */
    private int flag = 0;

    public TextMOMAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(TextMOMAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(final float centerX, final float centerY, long curTime) {
        if (bmps == null) {
            return;

        }

        AnimImage image = new AnimImage(context);


        int index = 0;

        // The chain maps flag to the same index and advances it, so six calls show images 01 to 06
        // in order before wrapping.
        if (flag == 0) {
            index = 0;
            flag = 1;
        } else if (flag == 1) {
            index = 1;
            flag = 2;
        } else if (flag == 2) {
            index = 2;
            flag = 3;
        } else if (flag == 3) {
            index = 3;
            flag = 4;
        } else if (flag == 4) {
            index = 4;
            flag = 5;
        } else if (flag == 5) {
            index = 5;
            flag = 0;
        }

        ArrayList<Bitmap> bmps1 = new ArrayList<>();
        bmps1.add(bmps[index]);
        image.setImages(bmps1);

        long tDuration = 0;

        // The start delay is under (int) duration / 16, so duration must be at least 16. With
        // duration 1600, stTime is up to 99 after curTime, and aniTime is 1600 + stTime + up to
        // 1599 + 800.
        long stTime = curTime + random.nextInt((int) duration / 16);
        tDuration = duration + stTime + random.nextInt((int) duration);
        long aniTime = tDuration + duration / 2;
        if (endTime < startTime + aniTime) {
            endTime = startTime + aniTime;
        }

        aniTime = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aniTime, stTime, image, stTime, aniTime);

        image.setAlpha(255);
        float scaleWidth;

        // Indices 0, 1 and 2 get their own widths; 3, 4 and 5 all use 95 relative units.
        if (index == 0) {
            scaleWidth = getIValueFromRelative(81);
        } else if (index == 1) {
            scaleWidth = getIValueFromRelative(85);
        } else if (index == 2) {
            scaleWidth = getIValueFromRelative(51);
        } else {
            scaleWidth = getIValueFromRelative(95);
        }
        int taskImgWidth = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(image, scaleWidth);

        // The list returned by placeImageYAndWidth becomes this piece's animator list, and every
        // animator below is appended to it.
        ArrayList<ValueAnimator> anims = TouchAnimHelper.placeImageYAndWidth(centerY, TouchAnimHelper.setImageXAndRatio(centerX, (int) (scaleWidth / 2), image, taskImgWidth, 2), image, scaleWidth);

        // The width shrinks from its start value to 10 relative units over the whole animation.
        ObjectAnimator anim27 = ObjectAnimator.ofFloat(image, "showWidth", scaleWidth, getIValueFromRelative(10));
        setAnim(anim27, aniTime);
        anims.add(anim27);

        //散射角度
        int angle = random.nextInt(90);
        // An angle of 0 to 89 with a random sign on each axis covers all four quadrants; the
        // distance is 120 relative units plus up to 99. Example: angle 60 and distance 200 move X
        // by cos 60° × 200 = 100 pixels left or right.
        int distance = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));
        double rotateDistanceX = Math.cos(Math.toRadians(angle)) * distance * (random.nextInt(2) == 0 ? -1 : 1);
        double rotateDistanceY = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(angle, distance) * (random.nextInt(2) != 0 ? 1 : -1);

        ObjectAnimator anim4 = ObjectAnimator.ofFloat(image, "x", image.getX(), image.getX() + Math.round(rotateDistanceX));
        setAnim(anim4, aniTime);
        anims.add(anim4);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(image, "y", image.getY(), image.getY() + Math.round(rotateDistanceY));
        setAnim(anim5, aniTime);
        anims.add(anim5);

        //透明度
        ObjectAnimator anim2 = ObjectAnimator.ofInt(image, "alpha", 255, 255, 255, 0);
        // Four evenly spaced alpha keyframes keep the piece opaque for the first two thirds and
        // fade it out in the last third.
        setAnim(anim2, aniTime);
        anims.add(anim2);


        image.setAnimators(anims);

        animImages.add(image);
    }

    private void setAnim(ObjectAnimator anim, long aniTime) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setAnimTiming(anim, aniTime, 0);
    }

    @Override
    public void onRelease() {
        // Recycles and nulls the shared bitmaps only when delCreateObjectRecord returns true.
        if (delCreateObjectRecord(TextMOMAnimPart.class)) {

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
    public void onTouch(float centerX, float centerY, long curTime) {
        if (isFirst) {
            addAnimImage(centerX, centerY, curTime - startTime);
            isFirst = false;
            lastAddTime = curTime;
        }

        // After the first piece, another is added only once more than duration / 10 has passed, or
        // curTime has jumped back by that much.
        if (Math.abs(curTime - lastAddTime) > duration / 10) {
            addAnimImage(centerX, centerY, curTime - startTime);
            lastAddTime = curTime;
        }
    }

    // Fixed hash code for this part type.
    @Override
    public int hashCode() {
        return 1677195487;
    }
}
