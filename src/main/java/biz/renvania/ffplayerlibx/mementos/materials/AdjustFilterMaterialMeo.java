/*
 * Extends the filter snapshot, which holds the filter type and mix, with seven integer adjustment
 * values, each kept through a plain getter and setter. Restoring creates an empty
 * AdjustFilterMaterial, which then reads these values back from the snapshot.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 调节滤镜素材快照
 */
public class AdjustFilterMaterialMeo extends FilterMaterialMeo {

    private static final long serialVersionUID = 1L;

    /**
     * All seven are ints with no range check. Any value never set stays 0.
     */
    private int sharpenProgress;
    private int brightnessProgress;
    private int contrastProgress;
    private int balanceProgress;
    private int exposureProgress;
    private int saturationProgress;
    private int vignetteProgress;

    public AdjustFilterMaterialMeo() {
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    /**
     * Unlike FilterMaterialMeo, the inherited filterType is not passed to the constructor here.
     * The restored material has to pick it up when it reads the snapshot.
     */
    @Override
    public Material instanceMaterialObject() {
        return new AdjustFilterMaterial();
    }
}
