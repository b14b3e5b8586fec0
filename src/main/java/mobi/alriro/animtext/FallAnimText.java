/*
 * Drops characters in one after another. Each start fades alpha and borderAlpha up from 128 while
 * offsetSize and offsetx shrink to zero over 150 ms. The delay field carries state between
 * successive onBuilderStartAnimation calls and grows after each character. For that reason
 * reBuilderAnimation resets it and recomputes animTime before the base class rebuilds. The end
 * fades both alphas out in 100 ms with no stagger.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class FallAnimText extends AnimText {
    /**
     * Start delay for the next character built. It grows on each builder call and is cleared in
     * reBuilderAnimation.
     */
    private long delay;
    /**
     * Time budget for the staggered entry, capped at the 1500 ms suggested time.
     */
    private long animTime;

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, final int index) {
        /*
        set the animation and the next charanim start delay time
         */
        final float size= charAnim.getPaint().getTextSize()*0.8f;
        final int a = 128;
        final int b = 255;
        final int b0 = 255;

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",a,b);
        animator1.setDuration(150);
        animator1.setStartDelay(delay);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetSize",size,0);
        animator3.setDuration(150);
        animator3.setStartDelay(delay);
        charAnim.addStartAnim(animator3);

        ValueAnimator animator4 = ObjectAnimator.ofFloat(charAnim,"offsetx",-size/2,0);
        animator4.setDuration(150);
        animator4.setStartDelay(delay);
        charAnim.addStartAnim(animator4);

        ValueAnimator animator5 = ObjectAnimator.ofInt(charAnim,"borderAlpha",a,b0);
        animator5.setDuration(150);
        animator5.setStartDelay(delay);
        charAnim.addStartAnim(animator5);

        charAnim.setStartAnimDuration(delay+150);
        long t = 300;
        // Spreads whatever remains after 300 ms across the characters. With animTime 1500 and 6
        // characters, it is 200, so the delays run 0, 200, 400 and so on. A budget of 300 or less
        // adds no stagger.
        long it = (animTime - t) / getCharSize();
        if(it>0) {
            delay += it;
        }
    }

    @Override
    public long getSuggestedTime() {
        return 1500;
    }

    @Override
    public long getStartAnimDuration() {
        // Adds 200 ms to the 1500 ms suggested time, so it returns 1700.
        return getSuggestedTime()+200;
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        charAnim.setBorderAlpha(0);
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setOffsetSize(0);
        charAnim.setBorderAlpha(255);
    }

    @Override
    public void reBuilderAnimation() {
        delay = 0;
        // Takes the smaller of the base class time and 1500, so the stagger stays within 1500 ms
        // even when more time is available.
        animTime = Math.min(time,getSuggestedTime());
        super.reBuilderAnimation();
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {

        final int a = 255;
        final int b = 0;
        final int c = 100;

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",a,b);
        animator1.setDuration(c);
        charAnim.addEndAnim(animator1);

        charAnim.setEndAnimDuration(100);
        ValueAnimator animator3 = ObjectAnimator.ofInt(charAnim,"borderAlpha",a,b);
        animator3.setDuration(100);
        charAnim.addEndAnim(animator3);
        charAnim.setEndAnimDuration(100);
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }
}
