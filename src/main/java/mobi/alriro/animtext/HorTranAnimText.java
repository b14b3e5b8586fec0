/*
 * Slides the text in from the left and out to the right by animating offsetx across the full
 * width, with clipping turned on. reBuilderAnimation sets animTime before the base rebuild. Both
 * directions and getStartAnimDuration then use that value.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class HorTranAnimText extends AnimText {
    private long animTime;
    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        // Every character starts from -width at the same moment, so the line moves as one block
        // and eases out with a decelerate interpolator.
        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetx",-width,0);
        animator3.setDuration(animTime);
        charAnim.addStartAnim(animator3);
        animator3.setInterpolator(new DecelerateInterpolator());
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {
        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetx",0,width);
        animator3.setDuration(animTime);
        animator3.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(animator3);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    public boolean isClipAnimText() {
        return true;
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    @Override
    public void reBuilderAnimation() {
        // Half of the smaller of time and 1100. For example, with time 3000, animTime is min(1500,
        // 550) = 550 ms.
        animTime = Math.min(time/2,getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1100;
    }
}
