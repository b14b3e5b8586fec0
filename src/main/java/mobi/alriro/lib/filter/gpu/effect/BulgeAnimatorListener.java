/*
 * Feeds each frame of a ValueAnimator into a bulge filter. The kind fixed at construction picks
 * which static helper of the filter gets the animator, so one listener class serves both animated
 * parameters.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;

/**
 * Forwards an animated value of a bulge filter: kind 0 drives the scale, kind 1 the radius.
 */
public class BulgeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final GPUImageBulgeFilter filter;
    private final int kind;

    public BulgeAnimatorListener(GPUImageBulgeFilter filter, int kind) {
        this.filter = filter;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 0:
                GPUImageBulgeFilter.applyScaleAnimation(filter, animation);
                break;
            case 1:
                GPUImageBulgeFilter.applyRadiusAnimation(filter, animation);
                break;
            // Any kind other than 0 or 1 ignores every update.
            default:
                break;
        }
    }
}
