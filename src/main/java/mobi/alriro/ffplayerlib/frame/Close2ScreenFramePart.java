/*
 * Builds a closing transition from two blurred ScreenMask curtains, which onBuild appends to the
 * list it is given. Each curtain covers the full height with one fixed side edge. An
 * ObjectAnimator moves its other side edge, so only the width changes over time.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

/**
 * 闭幕帧播放类：左右两块幕布合拢
 */
public class Close2ScreenFramePart extends MovieScreenFramePart {
    /**
     * Every animator here goes through this helper, which passes the duration and a repeat-mode
     * argument of 0.
     */
    private void setAnim(ValueAnimator anim, long dur) {
        AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
    }

    /**
     * Two blurred curtains start off the frame and meet in the middle over 2000 ms: the left one's
     * right edge moves from -0.1 to 0.5 and the right one's left edge from 1.1 to 0.5.
     */
    @Override
    public void onBuild(List<ScreenMask> masks) {
        //第一个幕布
        ScreenMask screenMask = new ScreenMask();
        // First curtain: its left edge is fixed at 0 and it covers the full height. Only its right
        // edge moves.
        screenMask.setXStartRatio(0);
        screenMask.setYStartRatio(0);
        screenMask.setYEndRatio(1f);
        // ObjectAnimator looks up setXEndRatio by this name at run time, so renaming that setter
        // stops the motion.
        ObjectAnimator right = ObjectAnimator.ofFloat(screenMask, "xEndRatio", -0.1f, 0.5f);
        setAnim(right, 2000);
        screenMask.setAnimators(right);
        masks.add(screenMask);
        // This is set after the add, but the list holds this same object, so the flag still
        // applies.
        screenMask.setBlur(true);
        //第二个幕布
        ScreenMask screenMask2 = new ScreenMask();
        // Second curtain: its right edge is fixed at 1. Only its left edge moves inward.
        screenMask2.setXEndRatio(1f);
        screenMask2.setYStartRatio(0f);
        screenMask2.setYEndRatio(1f);
        ObjectAnimator left = ObjectAnimator.ofFloat(screenMask2, "xStartRatio", 1.1f, 0.5f);
        setAnim(left, 2000);
        screenMask2.setAnimators(left);
        masks.add(screenMask2);
        screenMask2.setBlur(true);
    }

    public Close2ScreenFramePart() {
        // Delegates with zero width, times and frame size.
        this(0, 0, 0, 0, 0);
    }

    public Close2ScreenFramePart(int phoneWidth, long startTime, long endTime, float width, float height) {
        super(phoneWidth, startTime, endTime, width, height);
    }

    @Override
    public FramePart copy() {
        return new Close2ScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new Close2ScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}
