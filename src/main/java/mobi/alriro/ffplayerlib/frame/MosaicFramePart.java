/*
 * Spawns falling mosaic tiles for a touch-driven frame effect: onTouch adds ten AnimImage tiles on
 * its first call and again whenever more than an eighth of duration has passed since the last
 * batch. Each tile uses a random one of four static, shared bitmaps, a width tied to that bitmap,
 * a horizontal slot from a four-step cycle, and animators that shrink it and move it from above
 * the canvas to below it. The bitmaps are decoded in the constructor and recycled in onRelease,
 * each only when the inherited object-record call returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.DisplayUtil;
import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class MosaicFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{
            "frame/mosaic/mosaic_01.png", "frame/mosaic/mosaic_02.png",
            "frame/mosaic/mosaic_03.png", "frame/mosaic/mosaic_04.png"
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    private boolean isFirst = true;
    private long lastAddTime;

    public MosaicFramePart(Context context, long start_time){
        super(context, start_time);
        if(addCreateObjectRecord(MosaicFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }

    }
    /**
     * Slot cycle 0→1→2→3→0 persisting across calls, visiting the quarters in the order 0, 2, 1, 3.
     */
    private int flag = 0;
    private void addAnimImage(float tx, float ty, long time){
        if(bmps == null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<>();
        int bi = random.nextInt(bmps.length);
        bmpList.add(bmps[bi]);
        animImage.setImages(bmpList);
        // The start is delayed by 0–199 ms. The end adds duration plus 101–200 ms, so with
        // duration 3000 a tile spans 3101–3200 ms.
        long startAt = time + random.nextInt(200);
        long endTime = startAt + duration - (-200 + random.nextInt(100));
        // The value returned by setTimeWindow is used as the duration of both the width and the y
        // animators below.
        long animDuration = FrameAnimHelpers.setTimeWindow(endTime, startAt, animImage, startAt, endTime);

        int cw = (int) canvasWidth;
        if(cw < 20){
            cw = 20;
        }
        int m33Width = getIValueFromRelative(33);
        int m12Width = getIValueFromRelative(12);
        int m9Width = getIValueFromRelative(9);
        int m27Width = getIValueFromRelative(27);
        int ra = getIValueFromRelative(20);
        int showWidth = 0;
        // The base width depends on which bitmap was picked (33, 12, 9 or 27 relative units), plus
        // a random extra below ra; ra must be at least 1 for nextInt.
        if(bi == 0){
            showWidth = m33Width + random.nextInt(ra);
        }else if(bi == 1){
            showWidth = m12Width + random.nextInt(ra);
        }else if(bi == 2){
            showWidth = m9Width + random.nextInt(ra);
        }else if(bi == 3){
            showWidth = m27Width + random.nextInt(ra);
        }

        // Spread successive tiles across the four horizontal quarters of the canvas
        if(flag == 0){
            animImage.setX(random.nextInt(cw / 4) - showWidth / 2);
            flag = 1;
        }else if(flag == 1){
            animImage.setX(cw / 2 + random.nextInt(cw / 4) - showWidth / 2);
            flag = 2;
        }else if(flag == 2){
            animImage.setX(cw / 4 + random.nextInt(cw / 4) - showWidth / 2);
            flag = 3;
        }else if(flag == 3){
            animImage.setX((cw * 3 / 4 + random.nextInt(cw / 4)) - showWidth / 2);
            flag = 0;
        }

        float startWidth = showWidth;
        ArrayList<Animator> animList = FrameAnimHelpers.newAnimatorList(animImage, startWidth);
        // The tile narrows by 20 relative units over its lifetime.
        ObjectAnimator oa_w = ObjectAnimator.ofFloat(animImage, "showWidth", startWidth, showWidth - getIValueFromRelative(20));
        setAnim(oa_w, animDuration);
        animList.add(oa_w);
        // The tile travels from 70 units above the top edge to 300 units past the bottom, so it
        // enters and leaves off-screen.
        ObjectAnimator oa_y = ObjectAnimator.ofFloat(animImage, "y", -getIValueFromRelative(70), canvasHeight + getIValueFromRelative(300));
        setAnim(oa_y, animDuration);
        FrameAnimHelpers.addFadeAnimator(animList, oa_y, animImage, 255, animList);
        animImages.add(animImage);
    }

    @Override
    public void onTouch(float x, float y, long time) {

        if(isFirst){
            for (int i = 0; i < 10; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // After the first batch, another ten tiles are added each time more than duration / 8 has
        // elapsed in either direction since lastAddTime.
        if(Math.abs(time - lastAddTime) > duration / 8){
            for (int i = 0; i < 10; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            lastAddTime = time;
        }
    }

    private void setAnim(ObjectAnimator anim, long dur){
        FrameAnimHelpers.setAnimTiming(anim, dur, 0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true.
        if(delCreateObjectRecord(MosaicFramePart.class)) {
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
    public int hashCode() {
        // Every instance returns the same fixed hash code.
        return -1068356470;
    }
}
