/*
 * Animates each character vertically. On entry a character slides from one full height above down
 * to its resting offset, slowing as it lands; on exit it slides from that offset down by one
 * height, speeding up. Both phases use animTime, which reBuilderAnimation sets to half of the
 * smaller of time and 1100 ms before the base class rebuilds. Clipping is reported as on.
 */
package mobi.alriro.animtext;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * 垂直运动出场
 */
public class VerTranAnimText extends AnimText {
    /**
     * Returns animTime, so it stays 0 until reBuilderAnimation has run at least once.
     */
    @Override
    public long getStartAnimDuration() {
        return animTime;
    }

    /**
     * Default and start states both put the character at offset 0, its resting position.
     */
    @Override
    public void iniDefaultCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void iniStartCharAnimState(CharAnim charAnim) {
        charAnim.setOffsety(0);
    }

    @Override
    public void onBuilderEndAnimation(CharAnim charAnim, int i) {
        // ObjectAnimator drives the "offsety" property through charAnim's setOffsety, from 0 to
        // +height, so the character leaves downward.
        final ValueAnimator va1 = ObjectAnimator.ofFloat(charAnim, "offsety", 0, height);
        va1.setDuration(animTime);
        charAnim.addEndAnim(va1);
        va1.setInterpolator(new AccelerateInterpolator());
        charAnim.setEndAnimDuration(animTime);
    }

    @Override
    public void onBuilderStartAnimation(CharAnim charAnim, int i) {
        // Starts at -height, one full line above, and decelerates to 0, so the character drops
        // into place.
        final ValueAnimator va1 = ObjectAnimator.ofFloat(charAnim, "offsety", -height, 0);
        va1.setDuration(animTime);
        va1.setInterpolator(new DecelerateInterpolator());
        charAnim.addStartAnim(va1);
        charAnim.setStartAnimDuration(animTime);
    }

    private long animTime;

    @Override
    public void reBuilderAnimation() {
        // Each phase gets half the budget, e.g. time 3000 gives min(1500, 550) = 550 ms and time
        // 800 gives 400 ms; it is set before the super call so the base rebuild sees the new
        // value.
        animTime = Math.min(time / 2, getSuggestedTime() / 2);
        super.reBuilderAnimation();
    }

    @Override
    public long getSuggestedTime() {
        return 1100;
    }

    @Override
    public boolean isClipAnimText() {
        return true;
    }
}
