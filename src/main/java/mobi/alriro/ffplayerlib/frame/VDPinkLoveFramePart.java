package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

import app.core.DoubleTapTracker;

public class VDPinkLoveFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{"frame/vd_pink_love/01.webp", "frame/vd_pink_love/02.webp",};
    /**
     * Two slots beyond the asset paths are filled only by drawLoveBitmap; the adders pick only
     * from slots 0 and 1.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length + 2];

    private boolean isFirst = true;
    private long lastAddTime;
    /**
     * Next horizontal position, 0 to 3, advanced in turn by both adders.
     */
    private int flag;
    /**
     * Time of the last large image; lastAddTime tracks the small ones.
     */
    private long lastAddTime2;

    public VDPinkLoveFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(VDPinkLoveFramePart.class)) {
            for (int j = 0; j < paths.length; j++) {
                bmps[j] = getImageFromAssets(paths[j]);
            }
        }
    }

    /**
     * Adds a small image, 60 to 159 units wide, starting 760 to 959 units down and tilted by -60
     * to 59.
     */
    private void addAnimImage(long touchTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> b = new ArrayList<>();
        int ran = random.nextInt(2);
        if (bmps[ran] == null || bmps[ran].isRecycled()) {
            return;
        }

        b.add(bmps[ran]);
        animImage.setImages(b);
        // Delays the image by 0 to duration / 2 - 1 ms after the touch, so images added in the
        // same call appear at different times.
        long imageStartTime = touchTime + random.nextInt((int) duration / 2);
        animImage.setStartTime(imageStartTime);
        animImage.setEndTime(imageStartTime + duration);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int width = getIValueFromRelative(1080);
        int showWidth = random.nextInt(100) + 60;
        showWidth = getIValueFromRelative((float) showWidth);

        // Position 0 picks x in the first quarter and 2 picks x in the second quarter. Positions 1
        // and 3 pass the half and three-quarter points to randomSpread. Each x is then shifted
        // left by half the image width. Example: width 1080 with flag 2 gives 270 to 539 minus the
        // half width.
        int i = this.flag;
        if (i == 0) {
            animImage.setX(random.nextInt(width / 4) - showWidth / 2);
            this.flag = 1;
        } else if (i == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width / 2) - showWidth / 2);
            this.flag = 2;
        } else if (i == 2) {
            animImage.setX(width / 4 + random.nextInt(width / 4) - showWidth / 2);
            this.flag = 3;
        } else if (i == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width * 3 / 4) - showWidth / 2);
            this.flag = 0;
        }

        animImage.setY(getIValueFromRelative(760) + getIValueFromRelative(random.nextInt(200)));
        animImage.setShowWidth(showWidth);
        animImage.setRotate(random.nextInt(120) - 60);
        // Rises to -showWidth, fully above the top edge. Up to 199 ms is cut from the rise, so it
        // ends at or before the image's end time.
        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), -showWidth);
        setAnim(anim, duration - random.nextInt(200));
        animators.add(anim);

        // Keyframes fade in to a peak of 200 to 249, hold it, then fade back to 0 over the full
        // duration.
        int alpha = 200 + random.nextInt(50);
        ObjectAnimator anim2 = null;
        anim2 = ObjectAnimator.ofInt(animImage, "alpha", 0, alpha, alpha, alpha, 0);
        FrameAnimHelpers.setDurationAndAdd(anim2, duration, animators, anim2);

        // Starts invisible so nothing shows before the alpha animator runs.
        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Large variant, 200 to 459 units wide, starting 500 to 599 units down. It rises over the full
     * duration to 100 to 199 units above the top, with a peak alpha of 10 to 249.
     */
    private void addAnimImage2(long touchTime) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> b = new ArrayList<>();
        int ran = random.nextInt(2);
        if (bmps[ran] == null || bmps[ran].isRecycled()) {
            return;
        }

        b.add(bmps[ran]);
        animImage.setImages(b);
        long imageStartTime = touchTime + random.nextInt((int) duration / 2);
        animImage.setStartTime(imageStartTime);
        animImage.setEndTime(imageStartTime + duration);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int width = getIValueFromRelative(1080);
        int showWidth = random.nextInt(260) + 200;
        showWidth = getIValueFromRelative((float) showWidth);

        // Reads and advances the same flag as addAnimImage, so small and large images interleave
        // through one position cycle.
        int i = this.flag;
        if (i == 0) {
            animImage.setX(random.nextInt(width / 4) - showWidth / 2);
            this.flag = 1;
        } else if (i == 1) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width / 2) - showWidth / 2);
            this.flag = 2;
        } else if (i == 2) {
            animImage.setX(width / 4 + random.nextInt(width / 4) - showWidth / 2);
            this.flag = 3;
        } else if (i == 3) {
            animImage.setX(FrameAnimHelpers.randomSpread(width, 4, random, width * 3 / 4) - showWidth / 2);
            this.flag = 0;
        }

        animImage.setY(getIValueFromRelative(500) + getIValueFromRelative(random.nextInt(100)));
        animImage.setShowWidth(showWidth);
        animImage.setRotate(random.nextInt(100) - 50);
        ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), -getIValueFromRelative(100 + random.nextInt(100)));
        setAnim(anim, duration);
        animators.add(anim);

        int alpha = 10 + random.nextInt(240);
        ObjectAnimator anim2 = null;
        anim2 = ObjectAnimator.ofInt(animImage, "alpha", 0, alpha, alpha, alpha, 0);
        FrameAnimHelpers.setDurationAndAdd(anim2, duration, animators, anim2);

        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator animator, long Duration) {
        FrameAnimHelpers.setAnimTiming(animator, Duration, 0);
    }

    /**
     * Fills slots 2 and 3 from slots 0 and 1; onRelease recycles these along with the originals.
     */
    public void drawLoveBitmap(){
        bmps[2] = DoubleTapTracker.convertBitmap(bmps[0]);
        bmps[3] = DoubleTapTracker.convertBitmap(bmps[1]);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true.
        if (delCreateObjectRecord(VDPinkLoveFramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            for (int j = 0; j < bmps.length; j++) {
                bmps[j] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        if (isFirst) {
            addAnimImage2(touchTime - startTime);
            addAnimImage(touchTime - startTime);
            addAnimImage(touchTime - startTime);
            isFirst = false;
            lastAddTime = touchTime;
            lastAddTime2 = touchTime;
        }

        if (Math.abs(touchTime - lastAddTime2) > 600) {
            addAnimImage2(touchTime - startTime);
            lastAddTime2 = touchTime;
        }

        if (Math.abs(touchTime - lastAddTime) > 300) {
            addAnimImage(touchTime - startTime);
            lastAddTime = touchTime;
        }
    }

    @Override
    public int hashCode() {
        return -887095094;
    }
}
