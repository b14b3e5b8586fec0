/*
 * Zooms characters in and out. Entry fades alpha from 0 to 255 while scaleSize shrinks from 6 to
 * 1, decelerating; exit shrinks scaleSize from 1 to 0 and fades alpha to 0, accelerating. onDraw
 * scales the whole canvas about its centre by the scaleSize of the last CharAnim given to
 * onBuilderStartAnimation. Every phase lasts animTime, the smaller of time and 580 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class ZoomAnimText extends AnimText {
    /**
     * Last CharAnim passed to onBuilderStartAnimation, overwritten on each call; null until the
     * first build, which onDraw checks.
     */
    private CharAnim charAnim;

    /**
     * Reports the fixed suggested 580 ms, not animTime; with time 300, animTime is 300 while this
     * still returns 580.
     */
    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setScaleSize(1f);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setScaleSize(1f);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int i) {
        // Scale and fade share one duration and interpolator, so the character shrinks and
        // vanishes together.
        ValueAnimator va = ObjectAnimator.ofFloat(charAnim, "scaleSize", 1f, 0f);
        va.setDuration(animTime);
        va.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(va);

        ValueAnimator va2 = ObjectAnimator.ofInt(charAnim, "alpha", 255, 0);
        va2.setDuration(animTime);
        va2.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(va2);

        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int i) {
        this.charAnim = charAnim;
        ValueAnimator va2 = ObjectAnimator.ofInt(charAnim, "alpha", 0, 255);
        va2.setDuration(animTime);
        va2.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(va2);

        // Begins six times full size and settles to 1, so the text seems to fall onto the screen.
        ValueAnimator va = ObjectAnimator.ofFloat(charAnim, "scaleSize", 6f, 1f);
        va.setDuration(animTime);
        va.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(va);
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public void onDraw(Canvas canvas, long time) {
        final CharAnim charAnim = this.charAnim;
        if (charAnim != null) {
            // Pivot at the centre of width and height, so the zoom stays centred instead of
            // growing from the top-left corner.
            float centerx = width / 2f;
            float centery = height / 2f;
            // Applied before super.onDraw so the base drawing is done on the scaled canvas.
            canvas.scale(charAnim.getScaleSize(), charAnim.getScaleSize(), centerx, centery);
        }
        super.onDraw(canvas, time);
    }

    long animTime;

    @Override
    public void reBuilderAnimation() {
        // Uses the whole budget for each phase, e.g. time 300 gives 300 ms and time 2000 gives 580
        // ms.
        animTime = Math.min(time, getSuggestedTime());
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 580;
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }
}
