/*
 * Holds a keyframe's translate, scale and rotate data as three 9-element float arrays and fills
 * animState from them on each play-time update. When toState is a later TransformState, every one
 * of the 27 elements is blended linearly by elapsed fraction; otherwise its own elements are
 * copied. createDefaultSate and createPlaySate build states with fresh 9-element arrays, and clone
 * makes deep copies so the copy shares no arrays with the source.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import java.util.Arrays;

public class TransformState extends KeyframeState {

    // 平移矩阵
    protected float[] transMat;
    // 缩放矩阵
    protected float[] scaleMat;
    // 旋转矩阵
    protected float[] rotateMat;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves all three arrays null; the factory methods and clone use the three-array constructor
     * instead.
     */
    public TransformState() {
    }

    @Override
    public KeyframeState createDefaultSate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    @Override
    public KeyframeState createPlaySate() {
        return new TransformState(new float[9], new float[9], new float[9]);
    }

    /**
     * Getters return the live arrays, so writing into them changes this state.
     */
    public float[] getRotateMat() {
        return rotateMat;
    }

    public float[] getScaleMat() {
        return scaleMat;
    }

    public float[] getTransMat() {
        return transMat;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    @Override
    public void onUpdateAnimTime(long playTime) {

        if (animState == null) {
            return;
        }

        TransformState sta = (TransformState) animState;
        if (toState instanceof TransformState && keyTimestamp < toState.getKeyTimestamp()) {
            TransformState toStat = (TransformState) toState;
            // Same elapsed fraction as in TextState: e.g. transMat[2] going from 0 to 100 at
            // percent 0.25 becomes 25.
            float percent = (playTime - keyTimestamp) / (float) (toState.getKeyTimestamp() - keyTimestamp);
            // The loops index 0 to 8 in this state, toState and animState, so every array involved
            // must hold at least 9 elements.
            for (int i = 0; i < 9; i++) {
                sta.transMat[i] = (toStat.transMat[i] - transMat[i]) * percent + transMat[i];
                sta.scaleMat[i] = (toStat.scaleMat[i] - scaleMat[i]) * percent + scaleMat[i];
                sta.rotateMat[i] = (toStat.rotateMat[i] - rotateMat[i]) * percent + rotateMat[i];
            }
        } else {
            for (int i = 0; i < 9; i++) {
                sta.transMat[i] = transMat[i];
                sta.scaleMat[i] = scaleMat[i];
                sta.rotateMat[i] = rotateMat[i];
            }
        }
    }

    @Override
    public void onUpdateToState() {
    }

    /**
     * Stores the given arrays themselves, not copies; a caller that keeps a reference shares them
     * with this state.
     */
    public TransformState(float[] transMat, float[] scaleMat, float[] rotateMat) {
        this.transMat = transMat;
        this.scaleMat = scaleMat;
        this.rotateMat = rotateMat;
    }

    @Override
    public KeyframeState clone() {
        // Arrays.copyOf gives the clone its own arrays, so blending into or editing one state
        // never touches the other.
        KeyframeState sta = new TransformState(Arrays.copyOf(transMat,transMat.length),
                Arrays.copyOf(scaleMat,scaleMat.length),Arrays.copyOf(rotateMat,rotateMat.length));
        sta.iniState(keyTimestamp);
        return sta;
    }

}
