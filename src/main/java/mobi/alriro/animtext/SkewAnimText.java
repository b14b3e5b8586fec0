/*
 * Sweeps the text in from the left with a skew that swings and then settles, and sweeps it out to
 * the right while skewing. Every character gets the same offsets, measured on the full view width
 * rather than its own position, and clipping is on. Before the superclass rebuild, animTime is set
 * to half the requested time, capped at 500 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 *  文字倾斜效果
 */
public class SkewAnimText extends AnimText {

    private long animTime;
    @Override
    public boolean isClipAnimText() {
        return true;
    }

    @Override
    public long getSuggestedTime() {
        return 1000;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setSkew(0);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setSkew(0);
    }

    @Override
    public void reBuilderAnimation() {
        animTime=Math.min(time/2, getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int arg1) {
        // The exit accelerates out to twice the width, while the skew reaches 0.8 within the first
        // half of that time.
        ValueAnimator anim=ObjectAnimator.ofFloat(charAnim, "offsetx",0,2*width);
        anim.setDuration(animTime);
        anim.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(anim);

        ValueAnimator skew=ObjectAnimator.ofFloat(charAnim, "skew",0,0.8f);
        skew.setDuration(animTime/2);
        charAnim.addEndAnim(skew);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int arg1) {
        //注意 这个不跟字符位置走了，所以 宽度直接用总的宽度。
        ValueAnimator anim= ObjectAnimator.ofFloat(charAnim, "offsetx", -width,0);
        anim.setDuration(animTime);
        anim.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(anim);

        // skewb runs 1 → 0 → -0.8 during the slide. skewe then starts after animTime and returns
        // -0.8 to 0 over half of animTime. The start phase therefore lasts 1.5 × animTime, which
        // is 750 ms when animTime is 500.
        ValueAnimator skewb=ObjectAnimator.ofFloat(charAnim, "skew", 1f,0f,-0.8f);
        skewb.setDuration(animTime);
        charAnim.addStartAnim(skewb);

        ValueAnimator skewe=ObjectAnimator.ofFloat(charAnim, "skew", -0.8f,0f);
        skewe.setDuration(animTime/2);
        skewe.setStartDelay(animTime);
        charAnim.addStartAnim(skewe);
        charAnim.setStartAnimDuration(animTime/2+animTime);
    }

    @Override
    public long getStartAnimDuration() {
        // This must match the start duration set in the builder.
        return animTime/2+animTime;
    }

}
