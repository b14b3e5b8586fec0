/*
 * Spawns rising bats while the user touches. Each bat uses both shared wing bitmaps as frames, is
 * given a random width and is placed in one of four horizontal quarter slots in turn. Each bat
 * flies from the bottom edge to above the top while shrinking and flapping its wings on a loop.
 * The static bitmaps are decoded in the constructor and recycled in onRelease only when
 * addCreateObjectRecord or delCreateObjectRecord returns true. onTouch spaces out the spawns by
 * duration / 20, and flag carries the slot rotation between spawns.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 蝙蝠素材
 */
public class BatFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/bat/bat_01.png",
            "frame/bat/bat_02.png"};

    /**
     * Shared by all instances, so recycling in onRelease affects every live BatFramePart.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    /**
     * Slot index 0 to 3, advanced on each spawn and wrapped back to 0.
     */
    private int flag = 0;

    public BatFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(BatFramePart.class)) {//测试资源是否被释放
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private boolean isFirst = true;

    @Override
    public int hashCode() {
        return 97301;
    }

    @Override
    public void onTouch(float x, float y, long timeMs) {
        if (isFirst) {
            addAnimImage(0, 0, timeMs - startTime);
            isFirst = false;
            lastAddTime = timeMs;
        }

        // After the first touch, a new bat appears only once more than duration / 20 has passed.
        // For example, a duration of 3000 ms allows one bat about every 150 ms.
        if (Math.abs(timeMs - lastAddTime) > duration / 20) {
            addAnimImage(0, 0, timeMs - startTime);
            lastAddTime = timeMs;
        }
    }


    /**
     * The startTime parameter shadows the field and holds the touch time relative to the part's
     * start.
     */
    private void addAnimImage(float rx, float ry, long startTime) {
        if (null == bmps) return;
        AnimImage in = new AnimImage(context);
        ArrayList<Bitmap> frames = new ArrayList<>();

        // Both bitmaps go into every bat so that the animated bmpIndex can switch between them.
        for (int i = 0; i < bmps.length; i++) {
            frames.add(bmps[i]);
        }

        in.setImages(frames);

        // The start is delayed by 0..199 ms, and shadowEndTime is duration plus that start, e.g.
        // 3000 + 120 = 3120.
        long shadowStartTime = startTime + random.nextInt(200);
        long shadowEndTime = duration + shadowStartTime;

        long animDuration = FrameAnimHelpers.setTimeWindow(shadowEndTime, shadowStartTime, in, shadowStartTime, shadowEndTime);

        int canvasWidthInt = (int) canvasWidth;

        int widthRange = getIValueFromRelative(20);
        int minWidth = getIValueFromRelative(150);
        // The width is a relative 150 plus a random 0 to 19 relative units.
        int showWidth = random.nextInt(widthRange) + minWidth;
        if (flag == 0) {
            // Subtracting showWidth / 2 centres the bat on the chosen x. Slots 0 and 2 are the
            // first and second quarters; slots 1 and 3 pass 1/2 and 3/4 of the width to
            // randomSpread.
            in.setX(random.nextInt(canvasWidthInt / 4) - showWidth / 2);
            flag = 1;
        } else if (flag == 1) {
            in.setX(FrameAnimHelpers.randomSpread(canvasWidthInt, 4, random, canvasWidthInt / 2) - showWidth / 2);
            flag = 2;
        } else if (flag == 2) {
            int step = canvasWidthInt / 4;
            in.setX(random.nextInt(step) + step - showWidth / 2);
            flag = 3;
        } else if (flag == 3) {
            int step = canvasWidthInt * 3 / 4;
            in.setX(FrameAnimHelpers.randomSpread(canvasWidthInt, 4, random, step) - showWidth / 2);
            flag = 0;
        }

        ArrayList anims = FrameAnimHelpers.newAnimatorList(in, showWidth);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(in, "showWidth", showWidth, showWidth - getIValueFromRelative(20));
        setAnim(anim1, animDuration);
        anims.add(anim1);

        //飞
        float startY = canvasHeight;
        int endY = -getIValueFromRelative(300);
        // Each bat rises from the bottom edge of the canvas to a relative 300 above the top.
        ObjectAnimator anim = ObjectAnimator.ofFloat(in, "y", startY, endY);
        setAnim(anim, animDuration);
        anims.add(anim);

        //翅膀
        ObjectAnimator anim_wing = ObjectAnimator.ofInt(in, "bmpIndex", 0, 2);
        FrameAnimHelpers.setLoopTiming(anim_wing, 400, ValueAnimator.INFINITE, ValueAnimator.RESTART);

        FrameAnimHelpers.addFadeAnimator(anims, anim_wing, in, 255, anims);

        animImages.add(in);

    }

    private void setAnim(ObjectAnimator anim, long duration) {
        FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(BatFramePart.class)) {//测试资源是否被释放
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            // The slots are nulled but the array stays, so later spawns add null frames until the
            // bitmaps are decoded again.
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }
}
