/*
 * Slides characters in from the left in index order. Alpha fades up from 128 while offsetx moves
 * from -width to zero over 300 ms, and each character starts 100 ms after the previous one. No end
 * animation is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class LeftEntryAnimText extends AnimText {
    /**
     * Holds the most recently built CharAnim; each builder call overwrites it.
     */
    private CharAnim charAnim;
    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        this.charAnim = charAnim;

        final int a = 128;
        final int b = 255;

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",a,b);
        animator1.setDuration(300);
        animator1.setStartDelay(index*100);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetx",-width,0);
        animator3.setDuration(300);
        animator3.setStartDelay(index*100);
        charAnim.addStartAnim(animator3);
        // With 4 characters, the last one starts at 300 ms and ends at 600 ms, inside the
        // 4*300+300 = 1500 ms that getStartAnimDuration reports.
        charAnim.setStartAnimDuration(index*100+300);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {

    }

    @Override
    public long getStartAnimDuration() {
        return getCharSize()*300+300;
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        // Adds 1000 ms to the value getStartAnimDuration reports.
        return getCharSize()*300+300+1000;
    }
}
