/*
 * Adds skull sprites near touch points. onTouch decides when a sprite is due, and addAnimImage
 * builds an AnimImage with its animators, appends it to the inherited animImages list and pushes
 * endTime out to cover it. Each sprite grows, drifts in a random direction, flickers in brightness
 * and fades out. All instances share one static bitmap, loaded when addCreateObjectRecord returns
 * true and recycled in onRelease when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class SkullAnimPart extends AbsTouchAnimPart {

    /**
     * Shared by every instance; after onRelease recycles it, it is null and addAnimImage adds
     * nothing.
     */
    private static Bitmap bitmap;

    public SkullAnimPart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(SkullAnimPart.class)) {
            bitmap = getImageFromAssets("touchanim/skull/01.webp");
        }
    }


    /**
     * animDelay is the touch's offset from startTime; the visible window starts there plus a
     * random lead below duration/4, so duration must be at least 4 for that nextInt.
     */
    private void addAnimImage(float x, float y, long animDelay) {
        if (bitmap == null) return;

        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);

        long alphaAnimStart = animDelay + random.nextInt((int)duration/4);
        // Example: duration 1000, animDelay 0, lead 100 and extra 400 give alphaAnimDuration 1500
        // and totalTime 2000, so endTime becomes at least startTime + 2000.
        long alphaAnimDuration = alphaAnimStart + duration + random.nextInt((int)duration);

        long totalTime = alphaAnimDuration + duration/2;
        if(endTime < startTime + totalTime){
            endTime = startTime + totalTime;
        }

        // The length setTimeWindow returns replaces the computed alphaAnimDuration below and sets
        // the run time of the alpha, brightness and movement animators.
        long actualDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(totalTime, alphaAnimStart, animImage, alphaAnimStart, totalTime);
        ArrayList<ValueAnimator> anims = new ArrayList<>();

        alphaAnimDuration = actualDuration;
        animImage.setAlpha(255);

        int showWidth = getIValueFromRelative(55f);
        int showHeight = Math.round(showWidth/animImage.getWhScale());
        int x2 = showWidth/2;
        // the half width is used as the horizontal offset and the half height as the vertical one
        x = x - x2 + (random.nextInt(2)==0 ? -random.nextInt(120) : random.nextInt(120));
        y = y - showHeight/2 + (random.nextInt(2)==0 ? -random.nextInt(120) : random.nextInt(120));
        animImage.setX(x);
        animImage.setY(y);
        animImage.setShowWidth(showWidth);

        ObjectAnimator alphaAnim1 = ObjectAnimator.ofInt(animImage, "alpha", 230, 210, 150, 180, 100, 200, 180, 150, 100, 50, 10, 0);
        setAnim(alphaAnim1, alphaAnimDuration);
        anims.add(alphaAnim1);

        ObjectAnimator lightAnim2 = ObjectAnimator.ofInt(animImage, "brightness", 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 10, 0);
        lightAnim2.setDuration(alphaAnimDuration);
        anims.add(lightAnim2);

        // Scaling from 3 to 5 lasts only duration, so growth ends before the fade does.
        ObjectAnimator scaleXAnim3 = ObjectAnimator.ofFloat(animImage, "xScale", 3f, 5f);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(scaleXAnim3);
        setAnim(scaleXAnim3, duration);
        anims.add(scaleXAnim3);

        ObjectAnimator scaleYAnim4 = ObjectAnimator.ofFloat(animImage, "yScale", 3f, 5f);
        androidx.fragment.app.AnimatorHelpers.setDecelerate(scaleYAnim4);
        setAnim(scaleYAnim4, duration);
        anims.add(scaleYAnim4);

        // The drift is an angle of 0..179 degrees at distance c, and each component later gets its
        // own random sign.
        int jiao = random.nextInt(180);
        int c =  getIValueFromRelative(50f) + (random.nextInt(2)==0 ? -random.nextInt(getIValueFromRelative(60f)) : random.nextInt(getIValueFromRelative(50f)));
        double ax = Math.cos(Math.toRadians(jiao))*c;
        double ay = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(jiao, c);
        ax *= (random.nextInt(2)==0 ? -1 : 1);
        ay *= (random.nextInt(2)==0 ? -1 : 1);
        // x reaches the full offset, then a third, two thirds and a sixth of it, so the sprite
        // swings and settles near its start; y peaks at twice ay before easing back.
        ObjectAnimator xAnim5 = ObjectAnimator.ofFloat(animImage, "x",
                animImage.getX(), animImage.getX()+Math.round(ax), animImage.getX()+Math.round(ax/3), animImage.getX()+Math.round(ax/1.5), animImage.getX()+Math.round(ax/6));
        androidx.fragment.app.AnimatorHelpers.setLinear(xAnim5);
        setAnim(xAnim5, actualDuration);
        anims.add(xAnim5);

        ObjectAnimator yAnim6 = ObjectAnimator.ofFloat(animImage, "y",
                animImage.getY(), animImage.getY()+Math.round(ay), animImage.getY()+Math.round(2*ay), animImage.getY()+Math.round(2*ay), animImage.getY()+Math.round(ay/1.6), animImage.getY()+Math.round(ay/6));
        androidx.fragment.app.AnimatorHelpers.setLinear(yAnim6);
        setAnim(yAnim6, actualDuration);
        anims.add(yAnim6);

        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long duration){
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // The bitmap is recycled and cleared only when delCreateObjectRecord returns true;
        // otherwise it stays loaded.
        if (delCreateObjectRecord(SkullAnimPart.class)) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    @Override
    public void onTouch(float touchX, float touchY, long time) {
        if (isFirst) {
            addAnimImage(touchX, touchY, time - startTime);
            isFirst = false;
            lastAddTime = time;
        }
        // After the first sprite, another comes only when more than duration/4 ms have passed
        // since the last one, e.g. over 250 ms for duration 1000. The first call never passes here
        // too, because lastAddTime was just set to time.
        if (Math.abs(time - lastAddTime) > duration / 4) {
            addAnimImage(touchX, touchY, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant.
        return 143132673;
    }
}
