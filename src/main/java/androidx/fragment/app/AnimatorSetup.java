package androidx.fragment.app;

import android.animation.ValueAnimator;

/**
 * Set-up of animators that are driven by seeking their play time.
 */
public class AnimatorSetup {

    public static void setUp(ValueAnimator animator) {
        AnimatorHelpers.setLinearForSeek(animator);
    }
}
