/*
 * Pops the whole text in and out by animating one shared scale factor, whScale, which lives on
 * this object rather than on each character. Each character's alpha fades in during the start
 * phase and out during the end phase. animTime is recomputed before the superclass rebuild, and
 * both builders read it for their durations. onDraw scales the canvas about the view center by
 * whScale and then draws all characters layer by layer.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;

/**
 * 文字弹跳出来效果
 */
public class PopUpAnimText extends AnimText{
    @Override
    public boolean isClipAnimText() {
        return false;
    }

    @Override
    public long getSuggestedTime() {
        return 1200;
    }

    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setAlpha(255);
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {
        // This is half the requested time, capped at half of the 1200 ms suggestion: time 800
        // gives 400 and time 3000 gives 600. It is set before calling the superclass rebuild, so
        // the new value is in place during that rebuild.
        animTime=Math.min(time/2, getSuggestedTime()/2);
        super.reBuilderAnimation();
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim,int i) {
        // Every character adds its own animator on this same whScale, so several animators drive
        // one shared value. The keyframes shrink, overshoot and end at 0.8 while alpha falls to 0.
        ValueAnimator wh= ObjectAnimator.ofFloat(this, "whScale", 1.0f,0.8f,1.2f,0.8f);
        wh.setDuration(animTime);
        ValueAnimator alpha=ObjectAnimator.ofInt(charAnim, "alpha", 255,0);
        alpha.setDuration(animTime);
        charAnim.addEndAnim(wh);
        charAnim.addEndAnim(alpha);
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim,int i) {
        // The scale bounces through 0.8, 1.3, 0.8 and 1.2 and settles at 1.0.
        ValueAnimator wh= ObjectAnimator.ofFloat(this, "whScale", 0.8f,1.3f,0.8f,1.2f,1.0f);
        wh.setDuration(animTime);
        ValueAnimator alpha=ObjectAnimator.ofInt(charAnim, "alpha", 0,255);
        alpha.setDuration(animTime);

        charAnim.addStartAnim(wh);
        charAnim.addStartAnim(alpha);
        charAnim.setStartAnimDuration(animTime);
    }

    @Override
    public long getStartAnimDuration() {
        return animTime;
    }
    /**
     * This is the common scale for all characters, written by the ObjectAnimators named "whScale".
     * The setter and getter below must keep matching names for that property lookup to work.
     */
    private float whScale;

    /**
     * 提供动画属性用的
     */
    @SuppressWarnings("unused")
    public void setWhScale(float whScale) {
        this.whScale = whScale;
    }

    @SuppressWarnings("unused")
    public float getWhScale(){
        return whScale;
    }

    @Override
    public void onDraw(Canvas canvas, long time) {
        // The scale is applied once before anything is drawn, so it affects every layer. Pre-draw
        // runs for all characters first, then borders, shadows and text each get their own pass,
        // so each layer lies over the previous one for the whole text.
        canvas.scale(whScale,whScale,width/2f,height/2f);
        for (CharAnim anim : charAnimList){
            anim.onPreDraw(time);
        }
        for (CharAnim anim : charAnimList) {
            anim.drawTextBorder(canvas);
        }
        for (CharAnim anim : charAnimList) {
            anim.drawShadow(canvas);
        }
        for (CharAnim anim : charAnimList) {
            anim.drawText(canvas);
        }
    }
}
