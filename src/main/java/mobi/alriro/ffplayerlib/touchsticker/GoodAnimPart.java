/*
 * Spawns bursts of one shared image near a touch point; each copy shrinks, drifts off in a random
 * direction and fades out. The bitmap is a static field, loaded in the constructor and recycled in
 * onRelease. Both steps are gated by the base class's create and delete records for GoodAnimPart,
 * so all instances share a single copy. onTouch feeds addAnimImage, which gives each AnimImage a
 * time window and animators, appends it to the inherited animImages and stretches endTime to cover
 * it.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

public class GoodAnimPart extends AbsTouchAnimPart {

    /**
     * Shared across instances; addAnimImage adds nothing while it is null, as it is after
     * onRelease clears it.
     */
    private static Bitmap bmp;

    public GoodAnimPart(Context context, long startTime) {
        super(context, startTime);

        if (addCreateObjectRecord(GoodAnimPart.class)) {
            bmp = getImageFromAssets("touchanim/good/img_good.webp");
        }

    }

    private void addAnimImage(float x, float y, long time) {
        if (bmp == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bmp);
        animImage.setImages(bitmaps);

        // Times are relative to startTime. With duration 1000: showStart is time plus 0..249,
        // showEnd adds 1000..1999 more, and lifeTime adds a 500 tail, so an image can live up to
        // 2748 past time. nextInt needs a positive bound, so duration must be at least 4.
        long showStart = time + random.nextInt((int) duration / 4);
        long showEnd = showStart + duration + random.nextInt((int) duration);
        long lifeTime = showEnd + duration / 2;

        // endTime only ever grows, so the part lasts until its latest image ends.
        if (endTime < startTime + lifeTime) {
            endTime = startTime + lifeTime;
        }

        long animDuration = FrameAnimHelpers.setTimeWindow(lifeTime, showStart, animImage, showStart, lifeTime);
        animImage.setAlpha(255);

        int hs = getIValueFromRelative(120);
        float showH = hs;
        int ws = FrameAnimHelpers.applyShowWidth(animImage, hs);

        ArrayList<Animator> animators = TouchAnimHelper.placeImageYAndWidth(y,
                TouchAnimHelper.setImageXAndRatio(x, hs / 2, animImage, ws, 2),
                animImage, showH);

        ObjectAnimator ga3 = ObjectAnimator.ofFloat(animImage, "showWidth", showH, getIValueFromRelative(10));
        setAnim(ga3, animDuration);
        animators.add(ga3);


        //xy
        int angle2 = random.nextInt(90);
        // Drift uses an angle of 0..89 degrees and a radius from r1 up to r1 plus relative 100;
        // the two independent signs below mirror it into any of the four quadrants.
        int r1 = getIValueFromRelative(120);
        int r2 = r1 + random.nextInt(getIValueFromRelative(100));

        double v2 = (Math.cos(Math.toRadians(angle2)));
        double v3 = FrameAnimHelpers.polarY(angle2, r2);

        int s2 = random.nextInt(2) == 0 ? -1 : 1;
        int s3 = random.nextInt(2) == 0 ? -1 : 1;

        double moveX2 = v2 * r2 * s2;
        double moveY2 = v3 * s3;

        // getX and getY are read after the placement helpers run, so the drift starts from the
        // placed position.
        ObjectAnimator ox2 = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX() + Math.round(moveX2));
        setAnim(ox2, animDuration);
        animators.add(ox2);

        ObjectAnimator oy2 = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + Math.round(moveY2));
        setAnim(oy2, animDuration);
        animators.add(oy2);


        ObjectAnimator oa = ObjectAnimator.ofInt(animImage, "alpha", 220, 0);
        setAnim(oa, animDuration);
        animators.add(oa);

        animImage.setAnimators(animators);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator ga, long time) {
        FrameAnimHelpers.setAnimTiming(ga, time, 0);
    }


    @Override
    public void onRelease() {
        if (delCreateObjectRecord(GoodAnimPart.class)) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }
    }

    @Override
    public void onTouch(float centerX, float centerY, long time) {

        // The first touch adds six images at once and sets lastAddTime to this time, which keeps
        // the check below from firing again in the same call.
        if (isFirst) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(centerX, centerY, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // Later bursts of six come only when more than duration/4 has passed since the last one;
        // abs also lets a jump back in time trigger a burst.
        if (Math.abs(time - lastAddTime) > duration / 4) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(centerX, centerY, time - startTime);
            }
            lastAddTime = time;
        }
    }

    // Fixed hash shared by all instances of this part.
    @Override
    public int hashCode() {
        return 1550734753;
    }

}
