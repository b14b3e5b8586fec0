/*
 * Shakes each character in place without end. Two 600 ms keyframe animators move offsety and
 * offsetx by up to the shake amplitude in both directions, repeating and reversing forever. The
 * character is also marked as a permanent loop. The default state resets both offsets to zero, and
 * no end animation is built.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class ShakeAnimText extends AnimText {
    @Override
    public boolean isClipAnimText() {
        return true;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsetx(0);
        charAnim.setOffsety(0);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {

    }

    private float shake;

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int index) {
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim,int index) {
        // The amplitude comes from DisplayUtil.dip2px with a value of 3 and is recomputed on every
        // build.
        shake= DisplayUtil.dip2px(AppGlobals.context,3);
        ValueAnimator animator= ObjectAnimator.ofFloat(charAnim,"offsety",0,shake,-shake,shake,0,-shake,0,shake,shake,0,shake,0,shake,0);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Both keyframe lists start and end at 0, so reversing between cycles causes no jump.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        charAnim.addStartAnim(animator);

        // This x sequence differs from the y sequence, so the combined path is irregular instead
        // of diagonal.
        ValueAnimator animatory= ObjectAnimator.ofFloat(charAnim,"offsetx",0,-shake,0,0,shake,-shake,0,-shake,shake,0,-shake,shake,-shake,0);
        animatory.setDuration(600);
        animatory.setRepeatCount(ValueAnimator.INFINITE);
        animatory.setRepeatMode(ValueAnimator.REVERSE);
        charAnim.addStartAnim(animatory);
        charAnim.setStartAnimDuration(600);

        //完全的循环动画
        charAnim.setForeverLoopAnim(true);
    }

    @Override
    public long getStartAnimDuration() {
        return 600;
    }

}
