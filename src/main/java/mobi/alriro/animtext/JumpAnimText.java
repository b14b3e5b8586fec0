/*
 * Makes characters hop one after another. Each start lifts offsety by one font spacing in 100 ms
 * and drops it back over the next 100 ms. The delay field accumulates across builder calls and is
 * reset in reBuilderAnimation, so consecutive characters jump in sequence. No end animation is
 * built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class JumpAnimText extends AnimText {
    private long delay;
    private long animTime;

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        /*
        set the animation and the next charanim start delay time
         */
        final float size = 1.f*charAnim.getPaint().getFontSpacing();
        animTime = Math.min(time,getSuggestedTime());
        ValueAnimator animator1 = ObjectAnimator.ofFloat(charAnim,"offsety",0,-size);
        animator1.setDuration(100);
        // Both phases begin 50 ms before delay, and the fall is scheduled 100 ms after the rise,
        // just as the rise ends.
        animator1.setStartDelay(delay-50);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator2 = ObjectAnimator.ofFloat(charAnim,"offsety",-size,0);
        animator2.setDuration(100);
        animator2.setStartDelay(delay+100-50);
        charAnim.addStartAnim(animator2);

        charAnim.setStartAnimDuration(delay+200);
        charAnim.setForeverLoopAnim(false);


        long t = 200;
        // With animTime 1200 and 5 characters, each next character is delayed by a further
        // (1200-200)/5 = 200 ms.
        long it = (animTime - t) / getCharSize();
        if(it>0) {
            delay += it;
        }
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public void reBuilderAnimation() {
        delay = 0;
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }
}
