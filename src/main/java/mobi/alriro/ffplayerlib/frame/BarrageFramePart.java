/*
 * Spawns scrolling barrage images while the user touches. Each spawn picks one of eleven shared
 * asset bitmaps at random and gives it a width set per image. It places the image in one of six
 * vertical bands in turn and animates it from the right edge to past the left edge while it
 * shrinks slightly. The bitmaps are static; the constructor decodes them, and onRelease recycles
 * them, only when addCreateObjectRecord or delCreateObjectRecord returns true. onTouch spaces out
 * the spawns over time, and flag carries the band rotation from one spawn to the next.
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
 * 弹幕素材
 */
public class BarrageFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/02_thanks/barrage/01.png",
            "frame/02_thanks/barrage/02.png",
            "frame/02_thanks/barrage/03.png",
            "frame/02_thanks/barrage/04.png",
            "frame/02_thanks/barrage/05.png",
            "frame/02_thanks/barrage/06.png",
            "frame/02_thanks/barrage/07.png",
            "frame/02_thanks/barrage/08.png",
            "frame/02_thanks/barrage/09.png",
            "frame/02_thanks/barrage/10.png",
            "frame/02_thanks/barrage/11.png"};

    /**
     * Shared by all instances, so recycling in onRelease affects every live BarrageFramePart.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    /**
     * Band index 0 to 5, advanced by one on each spawn and wrapped back to 0.
     */
    private int flag = 0;

    public BarrageFramePart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(BarrageFramePart.class)) {//测试资源是否被释放
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
    }

    private boolean isFirst = true;

    @Override
    public void onTouch(float x, float y, long timeMs) {
        // The first touch spawns at once and starts the spacing timer.
        if (isFirst) {
            addAnimImage(0, 0, timeMs - startTime);
            isFirst = false;
            lastAddTime = timeMs;
        }

        // Later spawns need a gap larger than duration / 20. For example, a duration of 4000 ms
        // allows one spawn about every 200 ms.
        if (Math.abs(timeMs - lastAddTime) > duration / 20) {
            addAnimImage(0, 0, timeMs - startTime);
            lastAddTime = timeMs;
        }
    }

    /**
     * The startTime parameter shadows the field; callers pass the touch time relative to the
     * part's start.
     */
    private void addAnimImage(float rx, float ry, long startTime) {
        if(null == bmps)return;
        AnimImage in = new AnimImage(context);
        ArrayList<Bitmap> frames = new ArrayList<>();

        int bmpIndex = random.nextInt(bmps.length);
        frames.add(bmps[bmpIndex]);

        in.setImages(frames);

        long shadowStartTime = startTime + random.nextInt(150);
        // Subtracting (nextInt(100) - 200) adds 101 to 200 ms. For example, a duration of 3000, a
        // start of 550 and a draw of 40 give 3000 + 550 + 160 = 3710.
        long shadowEndTime = duration + shadowStartTime - (random.nextInt(100) - 200);

        long animDuration = FrameAnimHelpers.setTimeWindow(shadowEndTime, shadowStartTime, in, shadowStartTime, shadowEndTime);

        int canvasHeightInt = (int) canvasHeight;
        // A floor of 20 keeps canvasHeightInt / 6 at 3 or more, so random.nextInt always gets a
        // positive bound.
        if (canvasHeightInt < 20) {
            canvasHeightInt = 20;
        }

        int showWidth;
        // Indices 1, 4, 5 and 6 fall through to a relative width of 285.
        if (bmpIndex == 0) {
            showWidth = getIValueFromRelative(233);
        } else if (bmpIndex == 2) {
            showWidth = getIValueFromRelative(348);
        } else if (bmpIndex == 3) {
            showWidth = getIValueFromRelative(320);
        } else if (bmpIndex == 7) {
            showWidth = getIValueFromRelative(411);
        } else if (bmpIndex == 8) {
            showWidth = getIValueFromRelative(76);
        } else if (bmpIndex == 9) {
            showWidth = getIValueFromRelative(95);
        } else if (bmpIndex == 10) {
            showWidth = getIValueFromRelative(82);
        } else {
            showWidth = getIValueFromRelative(285);
        }
        int myHeight = FrameAnimHelpers.applyShowWidth(in, showWidth);

        if (flag == 0) {
            // Band 0 is the top sixth and band 2 is the second sixth; bands 1, 3 and 4 pass
            // centres of 1/2, 2/3 and 1/3 of the height to randomSpread.
            in.setY(random.nextInt(canvasHeightInt / 6));
            flag = 1;
        } else if (flag == 1) {
            in.setY(FrameAnimHelpers.randomSpread(canvasHeightInt, 6, random, canvasHeightInt / 2));
            flag = 2;
        } else if (flag == 2) {
            int step = canvasHeightInt / 6;
            in.setY(random.nextInt(step) + step);
            flag = 3;
        } else if (flag == 3) {
            in.setY(FrameAnimHelpers.randomSpread(canvasHeightInt, 6, random, canvasHeightInt * 2 / 3));
            flag = 4;
        } else if (flag == 4) {
            in.setY(FrameAnimHelpers.randomSpread(canvasHeightInt, 6, random, canvasHeightInt / 3));
            flag = 5;
        } else if (flag == 5) {
            // Band 5 falls in the bottom sixth, moved up by the image height so that the image
            // ends inside the canvas.
            in.setY(random.nextInt(canvasHeightInt / 6) + canvasHeightInt * 5 / 6 - myHeight );
            flag = 0;
        }

        ArrayList anims = FrameAnimHelpers.newAnimatorList(in, showWidth);

        // Over the animation the width shrinks by a relative 20.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(in, "showWidth", showWidth, showWidth - getIValueFromRelative(20));
        setAnim(anim1, animDuration);
        anims.add(anim1);

        //从右滑过来
        float startX = canvasWidth;
        int endX = -getIValueFromRelative(300);
        // The image moves from the right edge of the canvas to a relative 300 past the left edge,
        // over the same duration as the shrink.
        ObjectAnimator anim = ObjectAnimator.ofFloat(in, "x", startX, endX);
        setAnim(anim, animDuration);
        FrameAnimHelpers.addFadeAnimator(anims, anim, in, 255, anims);

        animImages.add(in);

    }

    private void setAnim(ObjectAnimator anim, long duration) {
        FrameAnimHelpers.setAnimTiming(anim, duration, 0);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same fixed hash value.
        return -333150752;
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(BarrageFramePart.class)) {//测试资源是否被释放
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            // The array keeps its length, so later spawns read null entries until the constructor
            // decodes the bitmaps again.
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }
}
