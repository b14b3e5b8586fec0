/*
 * Scrolls every character from twice the view width to minus twice the width over 5000 ms and
 * repeats without end, giving a continuous right-to-left ticker. No end animation is built, and
 * both reported durations are 5000 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * 文字从右边不断流到左边的效果
 */
public class RightInLeftOutAnimText extends AnimText{

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime();
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 5000;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim,int i) {
        // The ±2*width range is fixed when the animator is built, so a later width change needs a
        // rebuild to take effect.
        ValueAnimator offsetx= ObjectAnimator.ofFloat(charAnim,"offsetx",width*2,-width*2);
        offsetx.setDuration(5000);
        offsetx.setRepeatCount(ObjectAnimator.INFINITE);
        charAnim.addStartAnim(offsetx);
        charAnim.setStartAnimDuration(5000);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int i) {

    }

}
