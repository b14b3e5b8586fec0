/*
 * Keeps a TouchLayout's ring in step with an animator: each update writes the current value into
 * the layout and invalidates it so that the next draw shows it. Any kind other than 0 is treated
 * as the opacity case.
 */
package animation;

import android.animation.ValueAnimator;

import mobi.alriro.lib.view.layout.TouchLayout;

/**
 * Update listener of TouchLayout's ring animation: kind 0 moves the ring's radius, kind 1 its
 * opacity.
 */
public final class ColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TouchLayout layout;
    public final int kind;

    public ColorAnimatorListener(TouchLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type throws ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            layout.baseRadius = value;
        } else {
            layout.paint.setAlpha(value);
        }
        layout.invalidate();
    }
}
