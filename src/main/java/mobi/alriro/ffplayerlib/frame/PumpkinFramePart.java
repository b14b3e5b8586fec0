/*
 * Spawns rising pumpkin animations while touches arrive. onTouch throttles calls to addAnimImage,
 * which builds an AnimImage that flips between two shared bitmaps. It places the image
 * horizontally in a rotating four-step pattern and animates it from the bottom edge up past the
 * top while it narrows slightly. Each new image is appended to the inherited animImages list. The
 * bitmaps live in a static array, decoded when addCreateObjectRecord returns true and recycled
 * when delCreateObjectRecord returns true.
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

public class PumpkinFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/pumpkin/pumpkin_01.png",
            "frame/pumpkin/pumpkin_02.png",
    };

    private static Bitmap[] bmps =new Bitmap[paths.length];
    private boolean isFirst = true;
    /**
     * Selects the horizontal placement for the next image; addAnimImage steps it 0, 1, 2, 3 and
     * back to 0.
     */
    private int flag = 0;
    /**
     * Time of the last spawned image, used by onTouch to throttle spawning.
     */
    private long lastAddTime;

    public PumpkinFramePart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(PumpkinFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = DisplayUtil.decodeAsset(context.getResources(), paths[i]);
            }
        }

    }

    /**
     * The x and y arguments are not used; position comes from flag and random values.
     */
    private void addAnimImage(float x, float y, long time) {
        if (bmps==null){
            return;
        }
        AnimImage animImage = new AnimImage(this.context);
        ArrayList<Bitmap> images = new ArrayList<>();
        for (int i = 0; i < bmps.length; i++) {
            images.add(bmps[i]);
        }
        animImage.setImages(images);
        // The start is delayed by a random 0 to 199 ms, so images spawned together do not move in
        // lockstep.
        long animStartTime = time + ((long) this.random.nextInt(200));
        long animEndTime = animStartTime + this.duration;
        long animDuration = FrameAnimHelpers.setTimeWindow(animEndTime, animStartTime, animImage, animStartTime, animEndTime);
        int width = (int) this.canvasWidth;
        // The width is clamped to at least 20, so quarterWidth is at least 5. Random.nextInt throws on a
        // bound of zero or less.
        if (width < 20) {
            width = 20;
        }
        int quarterWidth = width / 4;
        int sizeRange = getIValueFromRelative(20.0f);
        int baseSize = getIValueFromRelative(150.0f);
        // Size lies in [baseSize, baseSize + sizeRange), both scaled from a 1080-based relative
        // value by getIValueFromRelative.
        int size = baseSize + this.random.nextInt(sizeRange);
        // Spread the images over the four horizontal quarters in turn
        if (this.flag == 0) {
            // Subtracting half the size centers the image on a random point in the first quarter.
            // With width 1080, quarterWidth is 270, so the center lies in [0, 270).
            animImage.setX(this.random.nextInt(quarterWidth) - (size / 2));
            this.flag = 1;
        } else if (this.flag == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, this.random, width / 2) - (size / 2));
            this.flag = 2;
        } else if (this.flag == 2) {
            // Centers the image on a random point in the second quarter, [270, 540) for a
            // 1080-wide canvas.
            animImage.setX((quarterWidth + this.random.nextInt(quarterWidth)) - (size / 2));
            this.flag = 3;
        } else if (this.flag == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, this.random, (width * 3) / 4) - (size / 2));
            this.flag = 0;
        }
        ArrayList alpAnimator = FrameAnimHelpers.newAnimatorList(animImage, (float) size);
        // The width shrinks by a relative 20 units over the animation's lifetime.
        ObjectAnimator widthAnim = ObjectAnimator.ofFloat(animImage, "showWidth", size, size - getIValueFromRelative(20.0f));
        setAnim(widthAnim, animDuration);
        alpAnimator.add(widthAnim);
        // The y position runs from the canvas bottom to a relative 300 units above the top, so the
        // image leaves the view before it ends.
        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(animImage, "y", this.canvasHeight, -getIValueFromRelative(300.0f));
        setAnim(heightAnim, animDuration);
        alpAnimator.add(heightAnim);
        // Cycles bmpIndex from 0 toward 2 every 200 ms and restarts indefinitely, flipping between
        // the loaded frames.
        ObjectAnimator openAnim = ObjectAnimator.ofInt(animImage, "bmpIndex", 0, 2);
        FrameAnimHelpers.setLoopTiming(openAnim, 200L, ValueAnimator.INFINITE, ValueAnimator.RESTART);
        FrameAnimHelpers.addFadeAnimator(alpAnimator, openAnim, animImage, 255, alpAnimator);

        this.animImages.add(animImage);
    }

    /**
     * Gives a motion animator the duration returned by setTimeWindow, so width and height change
     * over the same span.
     */
    private void setAnim(ObjectAnimator objectAnimator, long duration) {
        FrameAnimHelpers.setAnimTiming(objectAnimator, duration, 0);
    }

    @Override
    public void onRelease() {
        // Bitmaps are recycled and their slots nulled only when delCreateObjectRecord returns
        // true; otherwise they stay loaded.
        if (delCreateObjectRecord(PumpkinFramePart.class)){
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }

    }

    @Override
    public void onTouch(float x, float y, long time) {
        // The first touch spawns at once. The throttle check below then sees a zero gap and does
        // not spawn a second image in the same call.
        if (this.isFirst) {
            addAnimImage(0.0f, 0.0f, time - this.startTime);
            this.isFirst = false;
            this.lastAddTime = time;
        }
        // Spawns again only after more than a sixteenth of the duration has passed. With a
        // duration of 3200 ms, that is at most one image per 200 ms. Math.abs makes a jump back in
        // time count too.
        if (Math.abs(time - this.lastAddTime) > this.duration / 16) {
            // The time is passed relative to this part's start time.
            addAnimImage(0.0f, 0.0f, time - this.startTime);
            this.lastAddTime = time;
        }

    }

    @Override
    public int hashCode() {
        return -225085592;
    }


}
