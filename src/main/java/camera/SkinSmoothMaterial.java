/*
 * Skin-smoothing filter material whose strength (default 15) and on/off switch (default on) are
 * pushed into a GPUImageSkinSmoothFilter on each setMixToFilter call, the switch as 1 or 0. With
 * any other filter type, nothing is set. The setters only store values, so a change takes effect
 * on the next setMixToFilter call, before super handles the rest.
 */
package camera;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import render.FilterRenderContext;
import drawing.RenderOptions;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSkinSmoothFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public abstract class SkinSmoothMaterial extends FilterMaterial {
    private float skinSmoothStrength = 15;
    private boolean skinSmoothSwitch = true;

    public SkinSmoothMaterial() {
        super(GPUFilterType.SKIN_SMOOTH);
    }

    @Override
    public RenderOptions setMixToFilter(FilterRenderContext frameContext) {
        GPUImageFilter gpuFilter = frameContext.filter;
        if (gpuFilter instanceof GPUImageSkinSmoothFilter) {
            GPUImageSkinSmoothFilter skinSmoothFilter = (GPUImageSkinSmoothFilter) gpuFilter;
            skinSmoothFilter.setSkinSmoothStrength(skinSmoothStrength);
            skinSmoothFilter.setSkinSmoothSwitch(skinSmoothSwitch?1:0);

        }
        return super.setMixToFilter(frameContext);
    }

    public void setSkinSmoothStrength(float skinSmoothStrength) {
        this.skinSmoothStrength = skinSmoothStrength;
    }

    public void setSkinSmoothSwitch(boolean skinSmoothSwitch) {
        this.skinSmoothSwitch = skinSmoothSwitch;
    }


}
