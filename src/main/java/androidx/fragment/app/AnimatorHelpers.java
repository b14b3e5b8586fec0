package androidx.fragment.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * The app's animator set-up and name helpers (R8 moved them into this package).
 */
public class AnimatorHelpers {

    /** Linear timing, so that keyframes are spread evenly over the duration. */
    public static void setLinear(ObjectAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    /** Slowing-down timing. */
    public static void setDecelerate(ObjectAnimator animator) {
        animator.setInterpolator(new DecelerateInterpolator());
    }

    /** Linear timing for an animator that is driven by seeking its play time. */
    public static void setLinearForSeek(ValueAnimator animator) {
        animator.setInterpolator(new LinearInterpolator());
    }

    /** Duration and repeat mode of an animator. */
    public static void setDurationAndRepeatMode(ValueAnimator animator, long duration, int repeatMode) {
        animator.setDuration(duration);
        animator.setRepeatMode(repeatMode);
    }

    /** Appends the next number and the extension to a numbered asset name and returns that number. */
    public static int appendNumberedName(int i, int step, StringBuilder builder, String extension) {
        int next = i + step;
        builder.append(next).append(extension);
        return next;
    }

    /** Appends the value to a debug message and logs it under the tag. */
    public static String logValue(StringBuilder builder, float value, String tag) {
        String message = builder.append(value).toString();
        Log.i(tag, message);
        return message;
    }
}
