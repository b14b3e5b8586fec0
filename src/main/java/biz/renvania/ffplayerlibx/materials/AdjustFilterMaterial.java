/*
 * Keeps seven image-adjustment levels (sharpen, brightness, contrast, white balance, exposure,
 * saturation, vignette) and turns each level that differs from 500 into one GPU filter pass during
 * drawFilter. The levels are fixed over play time, copied into a new instance on clone and written
 * to or read back from an AdjustFilterMaterialMeo for mementos. onIniMaterial puts every level at
 * 500, so a fresh material adds no passes until a level is changed.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.AdjustFilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import render.FilterRenderContext;
import render.FilterRenderer;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

/**
 * 基础调节滤镜
 */
public final class AdjustFilterMaterial extends FilterMaterial {

    // 锐化进度
    public int sharpenProgress;
    /**
     * These follow the same scale as sharpenProgress: 500 is the unadjusted level at which
     * drawFilter skips that pass.
     */
    public int brightnessProgress;
    public int contrastProgress;
    public int balanceProgress;
    public int exposureProgress;
    public int saturationProgress;
    public int vignetteProgress;

    @Override
    public final FilterMaterial clone() {
        // The cast requires super.clone to return an AdjustFilterMaterial; instanceCloneMaterial
        // supplies that type and onClone copies the seven levels into it.
        return (AdjustFilterMaterial) super.clone();
    }

    @Override
    public final FilterMaterial splitByTime(long time) {
        // Same cast requirement as clone: super.splitByTime must hand back an
        // AdjustFilterMaterial.
        return (AdjustFilterMaterial) super.splitByTime(time);
    }

    @Override
    public final String toString() {
        // Lists only the seven levels, none of the base material's state.
        return "AdjustFilterMaterial{" +
                "sharpenProgress=" + sharpenProgress +
                ", brightnessProgress=" + brightnessProgress +
                ", contrastProgress=" + contrastProgress +
                ", balanceProgress=" + balanceProgress +
                ", exposureProgress=" + exposureProgress +
                ", saturationProgress=" + saturationProgress +
                ", vignetteProgress=" + vignetteProgress +
                '}';
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new AdjustFilterMaterialMeo();
    }

    @Override
    public final void drawFilter(FilterRenderer renderer, FilterRenderContext context) {
        // Each adjustment not at 500 is one drawFilter pass, always in this order: sharpen,
        // brightness, contrast, white balance, exposure, saturation, vignette.
        GPUImageFilter filter;

        if (sharpenProgress != 500) {
            // The setter runs only when getFilter returns the expected class; with another filter
            // the pass still draws, just without the new value. The same guard is used for the
            // next five adjustments.
            filter = context.getFilter(GPUFilterType.SHARPEN);
            if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(FilterRenderContext.toFilterValue(sharpenProgress, -4.f, 0.f, 4.f));
            }
            // context.filter must be set before each drawFilter call, and after the method returns
            // it still holds the last filter used.
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (brightnessProgress != 500) {
            filter = context.getFilter(GPUFilterType.BRIGHTNESS);
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(FilterRenderContext.toFilterValue(brightnessProgress, -1.f, 0.f, 1.f));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (contrastProgress != 500) {
            filter = context.getFilter(GPUFilterType.CONTRAST);
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(FilterRenderContext.toFilterValue(contrastProgress, 0.3f, 1.f, 4.f));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (balanceProgress != 500) {
            filter = context.getFilter(GPUFilterType.WHITE_BALANCE);
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(FilterRenderContext.toFilterValue(balanceProgress, 2000.f, 5000.f, 10000.f));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (exposureProgress != 500) {
            filter = context.getFilter(GPUFilterType.EXPOSURE);
            if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(FilterRenderContext.toFilterValue(exposureProgress, -3.f, 0.f, 3.f));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (saturationProgress != 500) {
            filter = context.getFilter(GPUFilterType.SATURATION);
            if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(FilterRenderContext.toFilterValue(saturationProgress, 0f, 1f, 2f));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }

        if (vignetteProgress != 500) {
            // Both sides of 500 turn into a positive offset for toVignetteStart: 650 selects
            // VIGNETTE_WHITE with 150, 350 selects VIGNETTE with 150.
            if (vignetteProgress > 500) {
                filter = context.getFilter(GPUFilterType.VIGNETTE_WHITE);
                ((GPUImageVignetteWhiteFilter) filter).setVignetteStart(FilterRenderContext.toVignetteStart(vignetteProgress-500));
            } else {
                filter = context.getFilter(GPUFilterType.VIGNETTE);
                ((GPUImageVignetteFilter) filter).setVignetteStart(FilterRenderContext.toVignetteStart(500 - vignetteProgress));
            }
            context.filter = filter;
            renderer.drawFilter(context);
        }
    }

    @Override
    public final Material instanceCloneMaterial() {
        return new AdjustFilterMaterial();
    }

    @Override
    public final void onClone(Material other) {
        // The base material's fields are copied first; the seven levels are copied only when the
        // target is also an AdjustFilterMaterial.
        super.onClone(other);
        if (!(other instanceof AdjustFilterMaterial)) {
            return;
        }
        AdjustFilterMaterial otherMat = (AdjustFilterMaterial) other;
        otherMat.sharpenProgress = sharpenProgress;
        otherMat.brightnessProgress = brightnessProgress;
        otherMat.contrastProgress = contrastProgress;
        otherMat.balanceProgress = balanceProgress;
        otherMat.exposureProgress = exposureProgress;
        otherMat.saturationProgress = saturationProgress;
        otherMat.vignetteProgress = vignetteProgress;
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo memento) {
        // The base part is always written; the seven levels are added only for an
        // AdjustFilterMaterialMeo.
        super.onCreateMemento(memento);

        if (!(memento instanceof AdjustFilterMaterialMeo)) {
            return;
        }

        AdjustFilterMaterialMeo meo = (AdjustFilterMaterialMeo) memento;
        meo.setSharpenProgress(sharpenProgress);
        meo.setBrightnessProgress(brightnessProgress);
        meo.setContrastProgress(contrastProgress);
        meo.setBalanceProgress(balanceProgress);
        meo.setExposureProgress(exposureProgress);
        meo.setSaturationProgress(saturationProgress);
        meo.setVignetteProgress(vignetteProgress);
    }

    @Override
    public final void onIniMaterial() {
        // 500 is the neutral level at which drawFilter skips each pass.
        sharpenProgress = 500;
        brightnessProgress = 500;
        contrastProgress = 500;
        balanceProgress = 500;
        exposureProgress = 500;
        saturationProgress = 500;
        vignetteProgress = 500;
    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo memento) {
        // With a memento of another type only the base part is restored, and the seven levels keep
        // their current values.
        super.onRestoreFromMemento(memento);

        if (!(memento instanceof AdjustFilterMaterialMeo)) {
            return;
        }

        AdjustFilterMaterialMeo meo = (AdjustFilterMaterialMeo) memento;
        sharpenProgress = meo.getSharpenProgress();
        brightnessProgress = meo.getBrightnessProgress();
        contrastProgress = meo.getContrastProgress();
        balanceProgress = meo.getBalanceProgress();
        exposureProgress = meo.getExposureProgress();
        saturationProgress = meo.getSaturationProgress();
        vignetteProgress = meo.getVignetteProgress();
    }
}
