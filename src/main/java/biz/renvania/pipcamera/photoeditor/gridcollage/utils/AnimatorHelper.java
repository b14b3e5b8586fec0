package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Animates a label of the photo/video switch: its text size from one value to the other while it moves
 * sideways by the shift.
 */
public class AnimatorHelper {

    public static void performAnimation(TextView view, int fromSize, int toSize, int shift) {
        float startX = view.getTranslationX();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            view.setTextSize(fromSize + (toSize - fromSize) * t);
            view.setTranslationX(startX + shift * t);
        });
        animator.start();
    }
}
