/*
 * Builds a vertical closing transition from two blurred ScreenMask curtains, which onBuild appends
 * to the list it is given. Both curtains cover the full width. One vertical edge of each is fixed
 * at a frame border, and an ObjectAnimator moves the other edge toward the middle.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

/**
 * 闭幕帧播放类：开幕的反向，上下两块幕布合拢
 */
public class CloseScreenFramePart extends MovieScreenFramePart {
    /**
     * Every animator here goes through this helper, which passes the duration and a repeat-mode
     * argument of 0.
     */
    private void setAnim(ValueAnimator anim, long dur) {
        AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
    }

    /**
     * Two blurred curtains start off the frame and meet in the middle over 2000 ms: the top one's
     * bottom edge moves from -0.1 to 0.5 and the bottom one's top edge from 1.1 to 0.5.
     */
    @Override
    public void onBuild(List<ScreenMask> masks) {
        ScreenMask screenMask = new ScreenMask();
        // Top curtain: full width, top edge fixed at 0. Only its bottom edge moves down.
        screenMask.setXStartRatio(0);
        screenMask.setXEndRatio(1f);
        screenMask.setYStartRatio(0);
        // ObjectAnimator finds setYEndRatio by this name at run time, so the property string must
        // match the setter.
        ObjectAnimator down = ObjectAnimator.ofFloat(screenMask, "yEndRatio", -0.1f, 0.5f);
        setAnim(down, 2000);
        screenMask.setAnimators(down);
        masks.add(screenMask);
        // This is set after the add, but the list holds this same object, so the flag still
        // applies.
        screenMask.setBlur(true);

        ScreenMask screenMask2 = new ScreenMask();
        // Bottom curtain: full width, bottom edge fixed at 1. Only its top edge moves up.
        screenMask2.setXStartRatio(0);
        screenMask2.setXEndRatio(1f);
        screenMask2.setYEndRatio(1f);
        // This animates setYStartRatio by name, the mirror of the top curtain.
        ObjectAnimator up = ObjectAnimator.ofFloat(screenMask2, "yStartRatio", 1.1f, 0.5f);
        setAnim(up, 2000);
        screenMask2.setAnimators(up);
        masks.add(screenMask2);
        screenMask2.setBlur(true);
    }

    public CloseScreenFramePart() {
        this(0, 0, 0, 0, 0);
    }

    public CloseScreenFramePart(int phoneWidth, long startTime, long endTime, float width, float height) {
        super(phoneWidth, startTime, endTime, width, height);
    }

    @Override
    public FramePart copy() {
        return new CloseScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new CloseScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}
