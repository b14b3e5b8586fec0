/*
 * Snapshot for a video transition: a GPU filter type and a minimum and maximum duration. Only the
 * filter type reaches the restored object's constructor; the two durations have to be read through
 * their getters.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场素材快照
 */
public class VideoTransMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private GPUFilterType filterType;
    private long minDuration;
    private long maxDuration;

    public VideoTransMaterialMeo() {
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    @Override
    public Material instanceMaterialObject() {
        // Passes the stored filterType straight through, null included when setFilterType was
        // never called; minDuration and maxDuration are not used here.
        return new VideoTransMaterial(filterType);
    }
}
