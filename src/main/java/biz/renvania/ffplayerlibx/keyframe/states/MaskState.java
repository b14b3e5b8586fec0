/*
 * Describes a mask's radius, angle, line width and a two-element centre point for one keyframe. It
 * fills animState with either this keyframe's values or values computed toward a later MaskState.
 * The centre point is an array, so it is the one field where copying and sharing differ:
 * onUpdateAnimTime writes into animState's own array element by element, and clone builds a new
 * array. The default has zero radius and angle, line width 1000 and a centre at 0, 0.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import androidx.activity.a_2;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class MaskState extends KeyframeState {
    private static final long serialVersionUID = 1L;

    private float maskRadius;// 遮罩半径
    private float maskAngle;// 遮罩角度
    private float lineWidth;// 遮罩范围
    /**
     * Needs at least two elements, because indexes 0 and 1 are read in onUpdateAnimTime and clone.
     * A shorter array passed to setLineCentPoint throws there.
     */
    private float[] lineCentPoint = new float[2];// 线性遮罩中心点

    public MaskState() {

    }

    @Override
    public KeyframeState createDefaultSate() {
        MaskState maskState = new MaskState();

        maskState.maskAngle = 0;
        maskState.maskRadius = 0;
        maskState.lineWidth = 1000;
        // A fresh array for each default, so no two default states share one centre point.
        maskState.lineCentPoint = new float[2];

        return maskState;
    }

    @Override
    public KeyframeState createPlaySate() {
        MaskState maskState = new MaskState();
        return maskState;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        if (animState == null) {
            return;
        }
        MaskState maskState = (MaskState) animState;
        if (toState instanceof MaskState && keyTimestamp < toState.getKeyTimestamp()) {
            MaskState endState = (MaskState) toState;
            // Fraction of time elapsed toward endState: keys at 2000 and 2500 with timeStamp 2100
            // give 0.2. The value is not clamped.
            float diff = (float) (timeStamp - keyTimestamp) / (endState.getKeyTimestamp() - keyTimestamp);


            maskState.maskRadius = a_2.lerp(endState.maskRadius, maskRadius, diff, maskRadius);
            maskState.maskAngle = a_2.lerp(endState.maskAngle, maskAngle, diff, maskAngle);
            maskState.lineWidth = a_2.lerp(endState.lineWidth, lineWidth, diff, lineWidth);
            // Elements are assigned one by one, so animState keeps its own array and never shares
            // this keyframe's or endState's array.
            maskState.lineCentPoint[0] = a_2.lerp(endState.lineCentPoint[0], lineCentPoint[0], diff, lineCentPoint[0]);
            maskState.lineCentPoint[1] = a_2.lerp(endState.lineCentPoint[1], lineCentPoint[1], diff, lineCentPoint[1]);


        } else {
            maskState.maskRadius = maskRadius;
            maskState.maskAngle = maskAngle;
            maskState.lineWidth = lineWidth;
            maskState.lineCentPoint[0] = lineCentPoint[0];
            maskState.lineCentPoint[1] = lineCentPoint[1];
        }
    }

    @Override
    public void onUpdateToState() {

    }

    /**
     * The array is kept as passed, not copied, so any later writes the caller makes to it also
     * change this state.
     */
    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    public void setLineWidth(float lineRange) {
        this.lineWidth = lineRange;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    @Override
    public KeyframeState clone() {
        MaskState cloneItem = new MaskState();

        cloneItem.maskRadius = maskRadius;
        cloneItem.maskAngle = maskAngle;
        cloneItem.lineWidth = lineWidth;
        // A new array, so the copy and this keyframe can change their centre points independently.
        cloneItem.lineCentPoint = new float[]{lineCentPoint[0], lineCentPoint[1]};

        cloneItem.iniState(keyTimestamp);
        return cloneItem;
    }
}
