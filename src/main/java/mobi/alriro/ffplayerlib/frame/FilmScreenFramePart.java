/*
 * Builds a letterbox effect from two full-width ScreenMask bars, which onBuild adds to the list it
 * is given. ObjectAnimator moves the top bar's bottom edge and the bottom bar's top edge by
 * property name, so ScreenMask must keep setYEndRatio and setYStartRatio. Unlike the curtain
 * frames, setBlur is never called here.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

/**
 * 电影画幅：上下两条黑边滑入，留出宽银幕画面
 */
public class FilmScreenFramePart extends MovieScreenFramePart {
    private void setAnim(ValueAnimator anim, long dur) {
        AnimatorHelpers.setDurationAndRepeatMode(anim, dur, 0);
    }

    /**
     * Two sharp black bars slide in from the top and bottom edges over 1000 ms and stay, each
     * covering an eighth of the height.
     */
    @Override
    public void onBuild(List<ScreenMask> masks) {
        ScreenMask top = new ScreenMask();
        top.setXStartRatio(0);
        top.setXEndRatio(1f);
        top.setYStartRatio(0);
        // The bar starts with zero height (end at 0) and grows until its bottom edge reaches 0.125
        // of the height.
        ObjectAnimator topIn = ObjectAnimator.ofFloat(top, "yEndRatio", 0f, 0.125f);
        setAnim(topIn, 1000);
        top.setAnimators(topIn);
        masks.add(top);

        // Bottom bar: full width, bottom edge fixed at 1.
        ScreenMask bottom = new ScreenMask();
        bottom.setXStartRatio(0);
        bottom.setXEndRatio(1f);
        bottom.setYEndRatio(1f);
        // Mirrors the top bar: the top edge rises from 1 to 0.875, so the middle 0.75 of the
        // height stays uncovered.
        ObjectAnimator bottomIn = ObjectAnimator.ofFloat(bottom, "yStartRatio", 1f, 0.875f);
        setAnim(bottomIn, 1000);
        bottom.setAnimators(bottomIn);
        masks.add(bottom);
    }

    public FilmScreenFramePart() {
        // Delegates with zero width, times and frame size.
        this(0, 0, 0, 0, 0);
    }

    public FilmScreenFramePart(int phoneWidth, long startTime, long endTime, float width, float height) {
        super(phoneWidth, startTime, endTime, width, height);
    }

    @Override
    public FramePart copy() {
        return new FilmScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new FilmScreenFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}
