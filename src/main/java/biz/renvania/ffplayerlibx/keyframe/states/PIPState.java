/*
 * Carries a single alpha value for a picture-in-picture keyframe and blends it toward a later
 * PIPState during playback. Default and play instances both start at alpha 1, while the
 * no-argument constructor leaves alpha at 0.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import androidx.activity.a_2;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class PIPState extends KeyframeState {
    private static final long serialVersionUID = 1L;
    float alpha;

    public PIPState() {
    }

    @Override
    public KeyframeState createDefaultSate() {
        return new PIPState(1f);
    }

    @Override
    public KeyframeState createPlaySate() {
        return new PIPState(1f);
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        PIPState pipState = (PIPState) animState;
        if (toState instanceof PIPState && keyTimestamp < toState.getKeyTimestamp()) {
            PIPState endState = (PIPState) toState;
            // Fraction of time elapsed toward endState; the strict check above keeps the divisor
            // positive. It is passed to a_2.lerp together with the end alpha and this keyframe's
            // alpha.
            float diff = (float) (timeStamp - keyTimestamp) / (endState.getKeyTimestamp() - keyTimestamp);

            pipState.alpha = a_2.lerp(endState.alpha, alpha, diff, alpha);
        } else {
            pipState.alpha = alpha;
        }
    }

    @Override
    public void onUpdateToState() {

    }

    public PIPState(float alpha) {
        super();
        this.alpha = alpha;
    }

    @Override
    public KeyframeState clone() {
        // Only alpha is carried into the copy, through the constructor; the copy's timing comes
        // from iniState with this keyframe's timestamp.
        KeyframeState cloneItem = new PIPState(alpha);
        cloneItem.iniState(keyTimestamp);
        return cloneItem;
    }
}
