/*
 * Builds an opening curtain effect: two blurred full-width masks meet at the horizontal centre
 * line and slide apart up and down. onBuild adds them to the list passed in by the
 * MovieScreenFramePart base. The copy methods recreate the effect with the same frame size and
 * either the same or a new time window.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

/**
 * 开幕帧播放类
 */
public class OpenScreenFramePart extends MovieScreenFramePart {
    private void setAnim(ValueAnimator anim, long dur) {
        AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
    }

    @Override
    public void onBuild(List<ScreenMask> masks) {
        ScreenMask screenMask = new ScreenMask();
        screenMask.setXStartRatio(0);
        screenMask.setXEndRatio(1f);
        screenMask.setYStartRatio(0);
        // The top mask's bottom edge moves from 0.5 to -0.1 over 2000, past the top, so it leaves
        // the screen completely.
        ObjectAnimator upLeft = ObjectAnimator.ofFloat(screenMask, "yEndRatio", 0.5f, -0.1f);
        setAnim(upLeft, 2000);
        screenMask.setAnimators(upLeft);
        masks.add(screenMask);
        screenMask.setBlur(true);

        ScreenMask screenMask2 = new ScreenMask();
        screenMask2.setXStartRatio(0);
        screenMask2.setXEndRatio(1f);
        screenMask2.setYEndRatio(1f);
        // The bottom mask's top edge moves from 0.5 to 1.1, mirroring the first mask and ending
        // past the bottom edge.
        ObjectAnimator centerRight = ObjectAnimator.ofFloat(screenMask2, "yStartRatio", 0.5f, 1.1f);
        setAnim(centerRight, 2000);
        screenMask2.setAnimators(centerRight);
        masks.add(screenMask2);
        screenMask2.setBlur(true);
    }

    public OpenScreenFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public OpenScreenFramePart(int phoneWidth, long startTime, long endTime, float width, float height) {
        super(phoneWidth, startTime, endTime, width, height);
    }

    @Override
    public FramePart copy() {
        return new OpenScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new OpenScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public int hashCode() {
        return -513312004;
    }
}
