/*
 * Moves one of two asset images vertically along each side edge: upward on the right and downward
 * on the left. The constructor decodes the images into the static bmps only when
 * addCreateObjectRecord succeeds, so instances share them. onTouch adds a left and right pair on
 * the first touch. After that it adds a new pair every duration/5 and flips flag first, so
 * successive pairs alternate between the two images. Each AnimImage carries a single y animator,
 * and the relative helpers scale 1080-based units to the canvas size.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import androidx.fragment.app.AnimatorHelpers;

import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksTurkeyFramePart extends AbsTouchAnimPart {
    private static String[] paths={
            "frame/01_thanks/thanks/01.png",
            "frame/01_thanks/thanks/02.png"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    /**
     * Chooses the image for the next pair: true uses bmps[0], false uses bmps[1]. onTouch toggles
     * it.
     */
    private boolean flag;
    private boolean isFirst=true;
    private Paint paint;

    public TksTurkeyFramePart(Context context, long st) {
        super(context, st);
        if (addCreateObjectRecord(TksTurkeyFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }
        paint=new Paint();
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long et, boolean isRight) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);

        ArrayList<Bitmap> images = new ArrayList<Bitmap>();
        if(flag){
            images.add(bmps[0]);
        }else{
            images.add(bmps[1]);
        }
        animImage.setImages(images);

        animImage.setStartTime(et);
        animImage.setEndTime(et + duration);
        // The full duration, cast to int, is passed to setAnim as the animator timing.
        int bWidth = (int)duration;
        // Display width is the bitmap's pixel width times 1.2 before relative conversion; for
        // example, 100 px becomes 120 units.
        float xu=images.get(0).getWidth();
        xu*=1.2f;
        int zh=getIValueFromRelative(Math.round(xu));
        float xy;
        float p;
        float px;
        if(isRight){
            // The right edge sits at 1040 of 1080 width units; for example, on a 1080-wide canvas
            // px = 1040 - zh. The left image starts 40 units in.
            px=getFWidthFromRelative(1040)-zh;
            xy=-zh;
            p=getFValueFromRelative(1280);
        }else{
            px=getFWidthFromRelative(40);
            xy=getFValueFromRelative(1280);
            p=-zh;
        }


        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        ObjectAnimator oal = ObjectAnimator.ofFloat(animImage, "y", new float[]{p, xy}) ;
        setAnim(oal, bWidth);
        animators.add(oal);

        animImage.setShowWidth(zh);
        animImage.setX(px);
        // Places the image at its start position before the y animator begins.
        animImage.setY(p);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);

    }
    private void setAnim(ValueAnimator objectAnimator, long et) {
        AnimatorHelpers.setDurationAndRepeatMode(objectAnimator, et, 0);
    }

    /**
     * Converts 1080-based units to pixels. For example, with canvasHeight 1920, num 540 gives 960.
     * The height variants also divide by 1080.
     */
    public float getFHeightFromRelative(float num){
        return canvasHeight * (num/1080);
    }

    public float getFWidthFromRelative(float num){
        return canvasWidth * (num/1080);
    }

    public float getIHeightFromRelative(float num){
        return canvasHeight * (num/1080);
    }

    public int getIWidthFromRelative(float num){
        return Math.round(canvasWidth * (num/1080));
    }

    @Override
    public void onRelease() {
        // Recycles and clears the shared images only when delCreateObjectRecord returns true.
        if (!delCreateObjectRecord(TksTurkeyFramePart.class)) return;
        for (Bitmap b : bmps) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }

    }

    @Override
    public void onTouch(float x, float y, long et) {

        if(isFirst){
            addAnimImage(et - startTime,false);
            addAnimImage(et - startTime,true);
            isFirst=false;
            lastAddTime = et;

        }
        // Example: with duration 5000, a new pair comes every 1000 of et. flag flips before the
        // pair is built, so the pair uses the other image.
        if (Math.abs(et - lastAddTime) > duration / 5) {
            lastAddTime = et;
            flag=!flag;
            addAnimImage(et - startTime,false);
            addAnimImage(et - startTime,true);
        }
    }

    /**
     * Every instance returns the same fixed value.
     */
    @Override
    public int hashCode() {
        return (int) 2084097942;
    }
}
