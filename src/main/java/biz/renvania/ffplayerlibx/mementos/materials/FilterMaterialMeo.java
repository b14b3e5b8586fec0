/*
 * Snapshot of a GPU filter material: the filter type and how strongly it is mixed in. Restoring
 * creates a FilterMaterial for that type.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 滤镜素材快照：滤镜类型与强度
 */
public class FilterMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;

    /**
     * Starts at 1 when never set.
     */
    private float filterMix = 1f;

    public FilterMaterialMeo() {
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    @Override
    public Material instanceMaterialObject() {
        // filterType is null if never set, and it is passed to the constructor as is.
        return new FilterMaterial(filterType);
    }
}
