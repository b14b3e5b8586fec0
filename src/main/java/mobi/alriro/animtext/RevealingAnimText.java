/*
 * Fades characters in one at a time in random order, each over 400 ms, and fades all of them out
 * together in 100 ms. A list of distinct slot numbers, one per character, is built when index 0
 * arrives and the list is missing or a different size. Each character's start delay is its slot
 * times 400 ms.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机透明度逐个显示
 */
public class RevealingAnimText extends AnimText{
    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
    }

    private List<Integer> container;

    private List<Integer> randoms;

    private int temp;

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int i) {
        ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 255,0);
        alpha.setDuration(100);
        charAnim.addEndAnim(alpha);
        charAnim.setEndAnimDuration(100);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim,int i) {
        // The random order is built on the first character of the first build, and reused
        // afterwards while the character count stays the same.
        if (i==0 && (randoms==null || randoms.size()!=getCharSize())){
            randoms=new ArrayList<>();
            Random random=new Random();
            // Draws again until an unused value comes up, which yields a permutation of 0..n-1,
            // e.g. [2, 0, 1] for 3 characters.
            for (int j=0;j<getCharSize();j++){
                int next= random.nextInt(getCharSize());
                while (randoms.contains(next)){
                    next= random.nextInt(getCharSize());
                }
                randoms.add(next);
            }
        }

        ValueAnimator alpha= ObjectAnimator.ofInt(charAnim, "alpha", 0,255);
        alpha.setDuration(400);
        alpha.setInterpolator(new LinearInterpolator());
        // Slot 2, for example, starts at 800 ms.
        alpha.setStartDelay(randoms.get(i)*400);
        charAnim.addStartAnim(alpha);
        charAnim.setStartAnimDuration((randoms.size()+1)*400+1200+100);
    }

    @Override
    public long getStartAnimDuration() {
        // This reads randoms, so a start build must have run first. Four characters give 5*400 +
        // 1200 + 100 = 3300 ms.
        return (randoms.size()+1)*400+1200+100;
    }

}
