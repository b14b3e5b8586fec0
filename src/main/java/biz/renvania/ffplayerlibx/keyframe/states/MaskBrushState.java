/*
 * Keeps the blur radius, pixel size and zoom for a brush mask at one keyframe and produces
 * in-between values for playback. onUpdateAnimTime writes into animState either this keyframe's
 * own values or, when toState is a later MaskBrushState, the result of a_2.lerp for each field.
 * The field initializers and createDefaultSate use the same starting values, so an instance from
 * createPlaySate already holds them.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import androidx.activity.a_2;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class MaskBrushState extends KeyframeState {
    private static final long serialVersionUID = 1L;
    private float blurRadius = 6;
    private float pixelSize = 0.01f;
    private float zoomSize = 1f;

    @Override
    public KeyframeState createDefaultSate() {
        MaskBrushState state = new MaskBrushState();
        state.blurRadius = 6;
        state.pixelSize = 0.01f;
        state.zoomSize = 1f;
        return state;
    }

    @Override
    public KeyframeState createPlaySate() {
        MaskBrushState brushState = new MaskBrushState();
        return brushState;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        MaskBrushState brushState = (MaskBrushState) animState;
        if (toState instanceof MaskBrushState && keyTimestamp < toState.getKeyTimestamp()) {
            MaskBrushState endState = (MaskBrushState) toState;
            // Fraction of time elapsed between the two keyframes. The strict timestamp check above
            // keeps the divisor positive, and the result is not clamped.
            float diff = (float) (timeStamp - keyTimestamp) / (endState.getKeyTimestamp() - keyTimestamp);

            // Each call passes the end value, this keyframe's value, diff, and this keyframe's
            // value again to a_2.lerp, in that order; keep that argument order when adding fields.
            brushState.blurRadius = a_2.lerp(endState.blurRadius, blurRadius, diff, blurRadius);
            brushState.pixelSize = a_2.lerp(endState.pixelSize, pixelSize, diff, pixelSize);
            brushState.zoomSize = a_2.lerp(endState.zoomSize, zoomSize, diff, zoomSize);
        } else {
            brushState.blurRadius = blurRadius;
            brushState.pixelSize = pixelSize;
            brushState.zoomSize = zoomSize;
        }
    }

    @Override
    public void onUpdateToState() {

    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    @Override
    public KeyframeState clone() {
        // Copies the three floats, then sets up the copy's timing from this keyframe's
        // keyTimestamp via iniState.
        MaskBrushState maskBrushState = new MaskBrushState();

        maskBrushState.blurRadius = blurRadius;
        maskBrushState.pixelSize = pixelSize;
        maskBrushState.zoomSize = zoomSize;

        maskBrushState.iniState(keyTimestamp);

        return maskBrushState;
    }
}
