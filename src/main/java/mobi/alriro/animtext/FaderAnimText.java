/*
 * Fades each character in and out with a blur and a drift, building four parallel ObjectAnimators
 * per character for the start and four more for the end. Each animator drives a named CharAnim
 * property (alpha, blurRadius, offsetSize, offsetx) by reflection, so CharAnim needs matching
 * setters. iniStartCharAnimState sets the values the entry begins from. iniDefaultCharAnimState
 * sets the resting values the entry ends on. No per-index delay is used, so all characters move
 * together.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

public class FaderAnimText extends AnimText {
    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int index) {
        // Offsets scale with text size. At a text size of 40 px, size is 32, so offsetSize starts
        // at -32 and offsetx at 8.
        final float size = charAnim.getPaint().getTextSize()*0.8f;
        final float blurLevel = 1.5f;
        final int a = 0;
        final int b = 255;
        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",a,b);
        // Alpha reaches 255 after 100 ms while blur and offsets settle over 450 ms, so the glyph
        // is opaque while it is still blurred and moving.
        animator1.setDuration(100);
        charAnim.addStartAnim(animator1);

        ValueAnimator animator2 = ObjectAnimator.ofFloat(charAnim,"blurRadius",DisplayUtil.dip2px(AppGlobals.context,blurLevel),0);
        animator2.setDuration(450);
        animator2.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(animator2);

        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetSize",-size,0);
        animator3.setDuration(450);
        animator3.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(animator3);

        ValueAnimator animator4 = ObjectAnimator.ofFloat(charAnim,"offsetx",size/4,0);
        animator4.setDuration(450);
        animator4.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(animator4);
        charAnim.setStartAnimDuration(450);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
        charAnim.setBlurRadius(DisplayUtil.dip2px(AppGlobals.context,1.5f));
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setBlurRadius(0);
        charAnim.setOffsetSize(0);
        charAnim.setOffsetx(0);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int index) {
        final float size = charAnim.getPaint().getTextSize()*0.8f;
        final float blurLevel = 1.5f;
        final int a = 255;
        final int b = 0;

        ValueAnimator animator1 = ObjectAnimator.ofInt(charAnim,"alpha",a,b);
        animator1.setDuration(100);
        // The 350 ms delay makes the 100 ms fade-out finish at 450 ms, together with the other
        // three end animators.
        animator1.setStartDelay(350);
        charAnim.addEndAnim(animator1);

        ValueAnimator animator2 = ObjectAnimator.ofFloat(charAnim,"blurRadius",0,DisplayUtil.dip2px(AppGlobals.context,blurLevel));
        animator2.setDuration(450);
        animator2.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(animator2);

        ValueAnimator animator3 = ObjectAnimator.ofFloat(charAnim,"offsetSize",0,-size);
        animator3.setDuration(450);
        animator3.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(animator3);

        ValueAnimator animator4 = ObjectAnimator.ofFloat(charAnim,"offsetx",0,size/4);
        animator4.setDuration(450);
        animator4.setInterpolator(new AccelerateInterpolator());
        charAnim.addEndAnim(animator4);

        charAnim.setEndAnimDuration(450);
    }

    @Override
    public long getStartAnimDuration() {
        // Returns 500, which is 50 ms longer than the 450 ms set on each CharAnim in
        // onBuilderStartAnimation.
        return 500;
    }

    @Override
    public boolean isClipAnimText() {
        return false;
    }
}
