/*
 * Makes each character's border change toward Color.BLUE one after another, in a looping cycle.
 * Each character gets a 300 ms borderColor animator, and its start delay grows by 100 ms per
 * index, beginning at 1000 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;

public class BorderChaseAnimText extends AnimText {
    private long delay;

    @Override
    public long getStartAnimDuration() {
        return getSuggestedTime() - 100;// 结束的前100多不动画
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        ValueAnimator anim = ObjectAnimator.ofInt(charAnim, "borderColor", Color.BLUE);
        anim.setDuration(300);
        // delay is kept between calls and reset only at index 0, so characters must be built in
        // ascending order.
        if (index == 0) {
            delay = 0;
        }
        anim.setStartDelay(delay + 1000);
        charAnim.addStartAnim(anim);
        charAnim.setUseBorder(true);

        // The looping cycle is n*200+1300 ms. With 5 characters it is 2300 ms, and the last border
        // changes from 1400 ms to 1700 ms.
        charAnim.setStartAnimDuration(getCharSize() * 200 + 1200 + 100);
        charAnim.setForeverLoopAnim(true);
        delay += 100;
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public void iniStartCharAnimState(CharAnim anim) {
        anim.setOffsety(0);
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim anim) {
        anim.setOffsety(0);
    }

    @Override
    public long getSuggestedTime() {
        return getCharSize() * 200 + 1200 + 100;
    }
}
