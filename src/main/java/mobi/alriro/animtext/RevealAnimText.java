/*
 * Reveals characters one after another by staggering their alpha and border-alpha fade-ins, then
 * hides them the same way with shorter staggered fades. reBuilderAnimation resets both running
 * delays and recomputes animTime before the superclass rebuild. Each start or end build uses the
 * current delay and then advances it, so the order of the calls sets the order in which characters
 * appear and vanish.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 文字逐个显示效果
 */
public class RevealAnimText extends AnimText{


    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 3200;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setBorderAlpha(255);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        charAnim.setBorderAlpha(0);
    }

    private long delay;
    private long animTime;
    private long delayEnd;
    @Override
    public void reBuilderAnimation() {
        delay =0;
        delayEnd =0;
        // Example: time 2000 gives min(1000, 1600) = 1000.
        animTime=Math.min(time/2, getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int i) {
        ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 255,0);
        alpha.setDuration(50);
        alpha.setStartDelay(delayEnd);
        charAnim.addEndAnim(alpha);

        ValueAnimator borderAlpha= ObjectAnimator.ofInt(charAnim, "borderAlpha", 255,0);
        borderAlpha.setDuration(50);
        borderAlpha.setStartDelay(delayEnd);
        charAnim.addEndAnim(borderAlpha);

        charAnim.setEndAnimDuration(animTime/2);
        // The end fades are spread over half of animTime minus 150 ms. With animTime 1000 and 5
        // characters that is (500-150)/5 = 70 ms between characters. A result of zero or below
        // adds no stagger.
        long d=(animTime/2-100-50)/getCharSize();
        if (d>0){
            delayEnd +=d;
        }
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim,int i) {
        //出现的动画
        ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 0,255);
        alpha.setDuration(100);
        alpha.setStartDelay(delay);
        charAnim.addStartAnim(alpha);
        // The phase must last past the delay plus the 100 ms fade.
        charAnim.setStartAnimDuration(delay+100);

        ValueAnimator borderAlpha= ObjectAnimator.ofInt(charAnim, "borderAlpha", 0,255);
        borderAlpha.setDuration(100);
        borderAlpha.setStartDelay(delay);
        charAnim.addStartAnim(borderAlpha);
        charAnim.setStartAnimDuration(delay+100);

        // With animTime 1000 and 4 characters the step is 250 ms, giving delays of 0, 250, 500 and
        // 750.
        long d=animTime/getCharSize();
        if (d>0){
            delay+=d;
        }
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

}
