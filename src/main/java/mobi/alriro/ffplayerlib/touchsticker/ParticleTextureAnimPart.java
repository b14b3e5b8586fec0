/*
 * Emits colored particle sprites from one shared asset bitmap along the user's touch path. The
 * static bitmap is decoded in the constructor and recycled in onRelease, each gated by the
 * create-record helpers. onTouch throttles to about one particle per duration / 60 ms and calls
 * addAnimImage, which tints the sprite with a random palette color, gives it its own time window
 * within the part, and attaches width, drift, fade and brightness animators before adding it to
 * animImages.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class ParticleTextureAnimPart extends AbsTouchAnimPart {


    private static Bitmap bmp;
    public ParticleTextureAnimPart(Context c, long time) {
        super(c, time);
        if (addCreateObjectRecord(ParticleTextureAnimPart.class)) {
            bmp = getImageFromAssets("touchanim/particle/01.webp");
        }

    }



    @Override
    public void onRelease() {
        if (delCreateObjectRecord(ParticleTextureAnimPart.class)) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }
    }



    /**
     * Six-digit hex colors with no leading marker; addAnimImage splits each one into two-digit
     * red, green and blue pairs.
     */
    private String[] colors = {"FF76D8","FF00EC","00EEFF","2800FF","8600FF"};

    private void addAnimImage(float x, float y, long subTime) {
        if (bmp == null) {
            return;
        }
        AnimImage anim_01 = new AnimImage(context);

        ArrayList<Bitmap> bms = new ArrayList<>();
        bms.add(bmp);
        anim_01.setImages(bms);

        int index_c = random.nextInt(colors.length);
        // Reads the pairs at offsets 0-2, 2-4 and 4-6 in base 16 and divides each by 255, so
        // setRGB gets fractions between 0 and 1.
        float r1 = (float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index_c],0,2,16)/255.0f;
        float g1 = (float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index_c],2,4,16)/255.0f;
        float b1 = (float) com.google.android.gms.ads.internal.client.FrameAnimHelpers.hexChannel(colors[index_c],4,6,16)/255.0f;
        anim_01.setRGB(r1,g1,b1);

        // The start is delayed by up to duration / 30 ms; nextInt needs a positive bound, so
        // duration must be at least 30.
        long stime = subTime + random.nextInt((int) (duration / 30));
        // Subtracting nextInt(100) - 200 adds 101 to 200 ms, so each particle lives slightly
        // longer than duration: with a duration of 1000 and nextInt returning 40, the life is 1160
        // ms.
        long etime = stime + duration - (random.nextInt(100) - 200);

        //这里最后非常的结束时间
        if (endTime < startTime + etime) {
            endTime = startTime + etime;
        }

        // The returned animDuration is the length every animator below runs for.
        long animDuration = com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(etime, stime, anim_01, stime, etime);

        // Base width is 43 relative units plus a random amount below 20 units.
        int w_01 = getIValueFromRelative(43) + random.nextInt(getIValueFromRelative(20));
        int h_01 = Math.round(w_01 / anim_01.getWhScale());
        float x_01;
        float y_01;
        x_01 = x;
        y_01 = y;

        anim_01.setX(x_01);
        anim_01.setY(y_01);
        anim_01.setShowWidth(w_01);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Width swells past its start by 53, then 63, then settles at 53 units, slowing as it
        // goes.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(anim_01, "showWidth", new float[]{w_01 + getIValueFromRelative(53), w_01 + getIValueFromRelative(63), w_01+ getIValueFromRelative(53) });
        androidx.fragment.app.AnimatorHelpers.setDecelerate(animator2);
        setAnim(animator2, animDuration);
        animators.add(animator2);
        // Each axis gets a drift target from 100 units before to 34 units after the current
        // position; the path goes to the target and then back to the midpoint.
        float end_y = anim_01.getY() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(135));
        float end_x = anim_01.getX() - getIValueFromRelative(100) + random.nextInt(getIValueFromRelative(135));
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(anim_01, "y", new float[]{anim_01.getY(), end_y,(anim_01.getY()+end_y)/2});
        androidx.fragment.app.AnimatorHelpers.setDecelerate(animator4);
        setAnim(animator4, animDuration);
        animators.add(animator4);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(anim_01, "x", new float[]{anim_01.getX(), end_x,(anim_01.getX()+end_x)/2});
        androidx.fragment.app.AnimatorHelpers.setDecelerate(animator8);
        setAnim(animator8, animDuration);
        animators.add(animator8);
        // Alpha starts at 205 and fades to 0 over the particle's life, easing out.
        ObjectAnimator animator5 = ObjectAnimator.ofInt(anim_01, "alpha", new int[]{205,150,150,70, 50,  30,5,0});
        setAnim(animator5, animDuration);
        animator5.setInterpolator(new DecelerateInterpolator());
        animators.add(animator5);
        ObjectAnimator animator6 = ObjectAnimator.ofInt(anim_01, "brightness", new int[]{70,70,40, 40,30, 10,0});
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animator6, animDuration, 0);
        animators.add(animator6);
        anim_01.setAnimators(animators);
        animImages.add(anim_01);

    }

    private void setAnim(ObjectAnimator animator, long duration) {
        com.google.android.gms.ads.internal.client.FrameAnimHelpers.setFadeTiming(animator, duration, 0);
    }

    @Override
    public void onTouch(float x, float y, long time) {

        if (isFirst) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
            isFirst = false;
        }

        // Each particle after the first needs more than duration / 60 ms since lastAddTime, a
        // shorter gap than the cookie and petal parts use.
        if (Math.abs(time - lastAddTime) > duration / 60) {
            addAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 707828825;
    }
}
