/*
 * Holds seven integer filter settings for one keyframe and blends them toward the next keyframe
 * over time. The default instance sets every setting to 500, while createPlaySate returns a fresh
 * instance with all seven at zero. On each time update, onUpdateAnimTime reads this keyframe and
 * toState and writes the results into animState, a separate object. clone copies the seven
 * settings and then gives the copy this keyframe's timestamp through iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class AdjustFilterState extends KeyframeState {
    private static final long serialVersionUID = 1L;

    /**
     * The settings are stored as ints, so blended results are truncated by the int cast rather
     * than rounded.
     */
    protected int sharpenProgress;
    protected int brightnessProgress;
    protected int contrastProgress;
    protected int balanceProgress;
    protected int exposureProgress;
    protected int saturationProgress;
    protected int vignetteProgress;

    @Override
    public KeyframeState createDefaultSate() {
        // A non-null defValueSate is returned as is, so callers share that instance instead of
        // getting a fresh one; otherwise a new default is built on each call.
        if (defValueSate != null) {
            return defValueSate;
        }

        AdjustFilterState state = new AdjustFilterState();

        state.sharpenProgress = 500;
        state.brightnessProgress = 500;
        state.contrastProgress = 500;
        state.balanceProgress = 500;
        state.exposureProgress = 500;
        state.saturationProgress = 500;
        state.vignetteProgress = 500;

        return state;
    }

    @Override
    public KeyframeState createPlaySate() {
        // All fields are left at Java's default of 0; onUpdateAnimTime overwrites all seven
        // whenever an instance like this is the animState target.
        AdjustFilterState adjustFilterState = new AdjustFilterState();
        return adjustFilterState;
    }

    @Override
    public Interpolator createInterpolator() {
        return null;
    }

    /**
     * @return the balanceProgress
     */
    public int getBalanceProgress() {
        return balanceProgress;
    }

    /**
     * @return the brightnessProgress
     */
    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    /**
     * @return the contrastProgress
     */
    public int getContrastProgress() {
        return contrastProgress;
    }

    /**
     * @return the exposureProgress
     */
    public int getExposureProgress() {
        return exposureProgress;
    }

    /**
     * @return the saturationProgress
     */
    public int getSaturationProgress() {
        return saturationProgress;
    }

    /**
     * @return the sharpenProgress
     */
    public int getSharpenProgress() {
        return sharpenProgress;
    }

    /**
     * @return the vignetteProgress
     */
    public int getVignetteProgress() {
        return vignetteProgress;
    }

    @Override
    public void onUpdateAnimTime(long timeStamp) {
        // Without animState there is nowhere to write results, so the update does nothing.
        if (animState == null) {
            return;
        }
        AdjustFilterState adjState = (AdjustFilterState) animState;
        // Blending happens only when the next keyframe is the same type and strictly later. The
        // strict check keeps the divisor below above zero, so no division by zero occurs.
        if (toState instanceof AdjustFilterState && keyTimestamp < toState.getKeyTimestamp()) {
            AdjustFilterState endState = (AdjustFilterState) toState;
            // diff is the fraction of the way from this keyframe to the next. For example, keys at
            // 1000 and 3000 with timeStamp 1500 give 500/2000 = 0.25. The long difference is cast
            // to float first so the division is not integer division. diff is not clamped, so a
            // timeStamp outside the two keys gives a value below 0 or above 1.
            float diff = (float) (timeStamp - keyTimestamp) / (endState.getKeyTimestamp() - keyTimestamp);

            // Each setting is computed as start + (end - start) * diff and cast to int. For
            // example, sharpen from 500 to 900 at 0.25 gives 600. Going from 500 to 497 at 0.5
            // gives 498.5, which is truncated to 498.
            adjState.sharpenProgress = (int) (sharpenProgress + (endState.sharpenProgress - sharpenProgress) * diff);
            adjState.brightnessProgress = (int) (brightnessProgress + (endState.brightnessProgress - brightnessProgress) * diff);
            adjState.contrastProgress = (int) (contrastProgress + (endState.contrastProgress - contrastProgress) * diff);
            adjState.balanceProgress = (int) (balanceProgress + (endState.balanceProgress - balanceProgress) * diff);
            adjState.exposureProgress = (int) (exposureProgress + (endState.exposureProgress - exposureProgress) * diff);
            adjState.saturationProgress = (int) (saturationProgress + (endState.saturationProgress - saturationProgress) * diff);
            adjState.vignetteProgress = (int) (vignetteProgress + (endState.vignetteProgress - vignetteProgress) * diff);


        } else {
            // When there is no later keyframe of this type, animState takes this keyframe's values
            // unchanged.
            adjState.sharpenProgress = sharpenProgress;
            adjState.brightnessProgress = brightnessProgress;
            adjState.contrastProgress = contrastProgress;
            adjState.balanceProgress = balanceProgress;
            adjState.exposureProgress = exposureProgress;
            adjState.saturationProgress = saturationProgress;
            adjState.vignetteProgress = vignetteProgress;
        }
    }

    @Override
    public void onUpdateToState() {

    }

    /**
     * @param balanceProgress the balanceProgress to set
     */
    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    /**
     * @param brightnessProgress the brightnessProgress to set
     */
    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    /**
     * @param contrastProgress the contrastProgress to set
     */
    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    /**
     * @param exposureProgress the exposureProgress to set
     */
    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    /**
     * @param saturationProgress the saturationProgress to set
     */
    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    /**
     * @param sharpenProgress the sharpenProgress to set
     */
    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    /**
     * @param vignetteProgress the vignetteProgress to set
     */
    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }


    @Override
    public KeyframeState clone() {
        // Only the seven settings are copied. The copy's timing comes from passing this keyframe's
        // keyTimestamp to iniState, and no other inherited field is set here.
        AdjustFilterState state = new AdjustFilterState();

        state.sharpenProgress = sharpenProgress;
        state.brightnessProgress = brightnessProgress;
        state.contrastProgress = contrastProgress;
        state.balanceProgress = balanceProgress;
        state.exposureProgress = exposureProgress;
        state.saturationProgress = saturationProgress;
        state.vignetteProgress = vignetteProgress;

        state.iniState(keyTimestamp);
        return state;
    }

}
