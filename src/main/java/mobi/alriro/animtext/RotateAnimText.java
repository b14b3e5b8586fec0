/*
 * Spins and shrinks the text into place. On start, each character's alpha rises from 30 to 255,
 * scaleSize drops from 6 to 1 and rotate goes from -360 to 0, all over 1000 ms. The end phase
 * shrinks the scale to 0 and fades out while rotating again. onDraw rotates and scales the whole
 * canvas about the view center, using the last character passed to the start builder, before the
 * superclass draws.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

/**
 * 文字旋转的动画
 */
public class RotateAnimText extends AnimText {

    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 1000;
    }
    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
        charAnim.setScaleSize(1);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(0);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int index) {
        ValueAnimator scale= ObjectAnimator.ofFloat(charAnim,"scaleSize",1f,0);
        scale.setDuration(1000);
        charAnim.addEndAnim(scale);
        ValueAnimator rotate=ObjectAnimator.ofFloat(charAnim,"rotate",-360,0);
        rotate.setDuration(1000);
        charAnim.addEndAnim(rotate);
        ValueAnimator alpha=ObjectAnimator.ofInt(charAnim,"alpha",255,0);
        alpha.setDuration(1000);
        charAnim.addEndAnim(alpha);
        charAnim.setEndAnimDuration(1000);
    }

    /**
     * Holds the most recently built character. onDraw reads its animated scale and rotation for
     * the whole text, so a start build must run before the first draw.
     */
    private CharAnim charAnim;

    @Override
    public void onBuilderStartAnimation(final CharAnim charAnim,int index) {
        this.charAnim=charAnim;
        ValueAnimator alpha=ObjectAnimator.ofInt(charAnim,"alpha",30,255);
        alpha.setDuration(1000);
        charAnim.addStartAnim(alpha);
        ValueAnimator scale=ObjectAnimator.ofFloat(charAnim,"scaleSize",6f,1f);
        scale.setDuration(1000);
        charAnim.addStartAnim(scale);
        ValueAnimator rotate=ObjectAnimator.ofFloat(charAnim,"rotate",-360,0);
        rotate.setDuration(1000);
        charAnim.addStartAnim(rotate);
        charAnim.setStartAnimDuration(1000);

    }

    @Override
    public long getStartAnimDuration() {
        return 1000;
    }

    @Override
    public void onDraw(Canvas canvas, long time) {
        // The canvas transforms apply to everything the superclass draws afterwards, with the
        // scale applied before the rotation.
        canvas.scale(charAnim.getScaleSize(),charAnim.getScaleSize(),width/2f,height/2f);
        canvas.rotate(charAnim.getRotate(),width/2f,height/2f);
        super.onDraw(canvas,time);
    }

}
