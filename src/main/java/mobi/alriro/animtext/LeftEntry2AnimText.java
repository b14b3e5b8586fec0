/*
 * Slides characters in from the left in reverse order, starting with the last. Alpha fades up from
 * 128 while offsetx moves from -width to zero, with one character every 300 ms. No end animation
 * is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class LeftEntry2AnimText extends AnimText {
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
        // The last index waits 0 ms. With 4 characters, index 0 waits 900 ms and its CharAnim
        // duration is 1200 ms.
        animator1.setStartDelay((getCharSize()-index-1)*300);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetx",-width,0);
        animator3.setDuration(300);
        animator3.setStartDelay((getCharSize()-index-1)*300);
        charAnim.addStartAnim(animator3);
        charAnim.setStartAnimDuration((getCharSize()-index-1)*300+300);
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
