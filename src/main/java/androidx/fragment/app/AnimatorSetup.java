package androidx.fragment.app;

import android.animation.ValueAnimator;

/**
 * Set-up of animators that are driven by seeking their play time.
 */
public class AnimatorSetup {

    public static void setUp(ValueAnimator animator) {
        a_2.n(animator);
    }
}
