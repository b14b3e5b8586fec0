/*
 * A plain state holder for a collage space. It records a filter type and an effect type, each with
 * its own progress, plus the space's original style and a clip shape name. It has no logic beyond
 * getters and setters.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class MySpaceMaterial extends SpaceMaterial {
    /**
     * The filter and effect types start as null until a setter is called.
     */
    private GPUFilterType filterType;
    /**
     * Both progress values start at 100 and are stored exactly as given, with no range check on
     * set.
     */
    private int filterProgress = 100;
    private GPUFilterType effectType;
    private int effectProgress = 100;
    /**
     * Stays null until setOriSpaceStyle is called; nothing in this class copies it from the base
     * style.
     */
    private SpaceStyle oriSpaceStyle;
    private String clipShapeName; //抠图形状名

    public SpaceStyle getOriSpaceStyle() {
        return oriSpaceStyle;
    }

    public void setOriSpaceStyle(SpaceStyle oriSpaceStyle) {
        this.oriSpaceStyle = oriSpaceStyle;
    }

    public int getFilterProgress() {
        return filterProgress;
    }

    public void setFilterProgress(int filterProgress) {
        this.filterProgress = filterProgress;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setEffectProgress(int effectProgress) {
        this.effectProgress = effectProgress;
    }

    public int getEffectProgress() {
        return effectProgress;
    }

    public GPUFilterType getEffectType() {
        return effectType;
    }

    public void setEffectType(GPUFilterType effectType) {
        this.effectType = effectType;
    }

    public String getClipShapeName() {
        return clipShapeName;
    }

    public void setClipShapeName(String clipShapeName) {
        this.clipShapeName = clipShapeName;
    }
}
