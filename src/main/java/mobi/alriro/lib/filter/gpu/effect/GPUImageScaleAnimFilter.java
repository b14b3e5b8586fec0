/*
 * Zooms the image from 1x to 3.4x along a 500 ms accelerate-decelerate curve, driven by the time
 * it is given rather than by a running animator. setTime seeks the animator, and its listener
 * rebuilds a uniform scale matrix and passes it to setTransform. Because the repeat count is 0,
 * times past 500 hold the scale at 3.4.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageScaleAnimFilter extends GPUImageFilter implements FilterTimeChangeListener {

    private ValueAnimator valueAnimator;

    private float mat[]=new float[16];
    private float scale = 1.0f;

    public GPUImageScaleAnimFilter() {
        Matrix.setIdentityM(mat,0);
        valueAnimator = ValueAnimator.ofFloat(1.0f, 3.4f);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateScale(GPUImageScaleAnimFilter.this,animation);
            }
        });
    }

    public static void updateScale(GPUImageScaleAnimFilter target, ValueAnimator animator) {
        target.onScaleUpdate(animator);
    }

    /**
     * Resetting to identity before scaleM keeps scales from compounding across updates, and an
     * unchanged value skips the rebuild and upload.
     */
    private void onScaleUpdate(ValueAnimator animator){
        float animScale = (float)animator.getAnimatedValue();
        if(scale != animScale) {
            scale = animScale;
            Matrix.setIdentityM(mat,0);
            Matrix.scaleM(mat,0,scale,scale,1.0f);
            setTransform(mat);
        }
    }

    /**
     * Sends the current matrix again once the base filter is ready; it is the identity until the
     * first scale update.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setTransform(mat);
    }

    @Override
    public void setTime(float time) {
        valueAnimator.setCurrentPlayTime((long) time);
    }
}
