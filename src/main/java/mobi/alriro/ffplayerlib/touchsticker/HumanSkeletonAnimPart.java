/*
 * Spawns a fading, flickering skeleton sprite around each drag point of a touch, all drawn from
 * one bitmap held in a static field shared by every instance. onTouch throttles spawning and calls
 * addAnimImage. addAnimImage builds an AnimImage with random timing, offset, scale and a wobbling
 * drift, attaches its animators and appends it to the inherited animImages list. Each spawn can
 * push the part's endTime later, so the part lasts until its latest sprite ends. The constructor
 * loads the bitmap only when addCreateObjectRecord returns true, and onRelease recycles it only
 * when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

public class HumanSkeletonAnimPart extends AbsTouchAnimPart {
    /**
     * Static, so every instance draws the same bitmap; once onRelease has recycled and nulled it,
     * addAnimImage returns without spawning.
     */
    private static Bitmap bitmap;

    public HumanSkeletonAnimPart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(HumanSkeletonAnimPart.class)){
            bitmap = getImageFromAssets("touchanim/human_skeleton/01.webp");
        }
    }

    /**
     * startTime is relative to the part's own start, since onTouch passes time minus
     * this.startTime.
     */
    private void addAnimImage(float x,float y, long startTime){
        if(bitmap == null) return;
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        bmps.add(bitmap);
        animImage.setImages(bmps);

        // The sprite is delayed by up to a quarter of duration. The cast applies before the
        // division, so a duration under 4 gives a zero bound and nextInt throws. Example with
        // duration 1000: a start delay of 0–249 ms, a visible span of 1000–1999 ms, and ev adds
        // 500 ms more.
        long startTime3 = startTime + random.nextInt((int)duration/4);
        long endTime3 = startTime3 + duration + random.nextInt((int)duration);
        long ev = endTime3 + duration/2;
        // Stretch the whole part's lifetime so it covers this sprite's ev.
        if(this.endTime < this.startTime + ev){
            this.endTime = this.startTime + ev;
        }
        // The returned length drives the alpha, brightness and drift animators; the scale
        // animators use plain duration instead, so their timing differs from the rest.
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(ev, startTime3, animImage, startTime3, ev);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        animImage.setAlpha(255);
        int imageW = getIValueFromRelative(55);
        int imageH = Math.round(imageW/animImage.getWhScale());
        // Centre the sprite on the touch, then jitter each axis by up to 119 raw pixels in either
        // direction.
        animImage.setX(x - imageW/2 + (random.nextInt(2)==0? -random.nextInt(120):random.nextInt(120)));
        animImage.setY(y - imageH/2 + (random.nextInt(2)==0? -random.nextInt(120):random.nextInt(120)));
        animImage.setShowWidth(imageW);

        // Alpha falls with small bounces from 230 to 0 over animDuration, so the sprite is
        // invisible when its animators end; the setAlpha(255) above only shows before this starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha", new int[]{230,210,150,170,150,180,160,130,100,50,10,0});
        setAnim(objectAnimator, animDuration);
        animators.add(objectAnimator);
        // Brightness flickers between 70 and 50 seven times, then drops to 0. setAnim is not
        // applied, so this keeps ValueAnimator's default interpolator.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "brightness", new int[]{70,50,70,50,70,50,70,50,70,50,70,50,70,50, 10, 0});
        objectAnimator2.setDuration(animDuration);
        animators.add(objectAnimator2);
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{2,5});
        androidx.fragment.app.AnimatorHelpers.setDecelerate(objectAnimator0);
        setAnim(objectAnimator0, duration);
        animators.add(objectAnimator0);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{2,5});
        androidx.fragment.app.AnimatorHelpers.setDecelerate(objectAnimator1);
        setAnim(objectAnimator1, duration);
        animators.add(objectAnimator1);

        // Drift vector: an angle of 0–179 degrees and a radius of getIValueFromRelative(50) minus
        // up to getIValueFromRelative(60) or plus up to getIValueFromRelative(50). Each axis sign
        // is then flipped at random, so every quadrant occurs. The radius can go negative: values
        // of 100 and 120 give −19 to 199.
        int degress = random.nextInt(180);
        int radius = getIValueFromRelative(50) + (random.nextInt(2) == 0? -random.nextInt(getIValueFromRelative(60)):random.nextInt(getIValueFromRelative(50)));
        double xf = Math.cos(Math.toRadians(degress)) * radius;
        double yf = com.google.android.gms.ads.internal.client.FrameAnimHelpers.polarY(degress, radius);
        xf *= random.nextInt(2)==0? -1:1;
        yf *= random.nextInt(2)==0? -1:1;
        // X keyframes go out to the full offset, back to a third, out to two thirds, and settle at
        // a sixth, giving a wobble. Y goes to twice its offset, holds, then settles back toward a
        // sixth.
        ObjectAnimator moveX = ObjectAnimator.ofFloat(animImage, "x",  new float[]{animImage.getX(),animImage.getX() + Math.round(xf), animImage.getX() + Math.round(xf/3), animImage.getX() + Math.round(xf/1.5), animImage.getX() + Math.round(xf/6)});
        androidx.fragment.app.AnimatorHelpers.setLinear(moveX);
        setAnim(moveX, animDuration);
        animators.add(moveX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(animImage, "y",  new float[]{animImage.getY(),animImage.getY() + Math.round(yf), animImage.getY() + Math.round(yf * 2), animImage.getY() + Math.round(yf * 2), animImage.getY() + Math.round(yf/1.6), animImage.getY() + Math.round(yf/6)});
        androidx.fragment.app.AnimatorHelpers.setLinear(moveY);
        setAnim(moveY, animDuration);
        animators.add(moveY);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Common timing: the given duration, AccelerateDecelerate easing and no repeats.
     */
    private void setAnim(ObjectAnimator opa, long time){
        opa.setDuration(time);
        opa.setInterpolator(new AccelerateDecelerateInterpolator());
        opa.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // Nulling after recycling makes any later addAnimImage call return early instead of
        // drawing a recycled bitmap.
        if(delCreateObjectRecord(HumanSkeletonAnimPart.class)){
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    @Override
    public void onTouch(float uiX, float uiY, long time) {
        // The first touch spawns at once. After that, a sprite is added only when more than
        // duration/4 ms separate this call from the last spawn; abs also lets time going backwards
        // trigger one. With duration 1000, a drag yields one sprite per 250+ ms.
        if(isFirst){
            addAnimImage(uiX, uiY, time - this.startTime);
            isFirst = false;
            lastAddTime = time;
        }

        if(Math.abs(time - lastAddTime) > duration/4){
            addAnimImage(uiX, uiY, time - this.startTime);
            lastAddTime = time;
        }
    }
    @Override
    public int hashCode() {
        // A fixed value for the class, so every instance hashes the same.
        return -1067618182;
    }
}
