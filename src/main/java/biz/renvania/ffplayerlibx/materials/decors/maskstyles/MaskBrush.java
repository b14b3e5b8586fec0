/*
 * Holds the settings of a mask brush and turns its brush type into an optional FilterMaterial.
 * setBrushType is the one place that creates brushFilter, and the constructor, restoreFromMemento
 * and clone all go through it. The memento stores blur radius, pixel size, zoom size, type and the
 * reverse flag but not the filter, which is rebuilt from the type on restore.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

import org.jetbrains.annotations.NotNull;

/**
 * 蒙版画笔
 */
public final class MaskBrush implements ObjectOriginator {

    public enum BrushType {
        MASK, BLUR, MOSAIC, B_W, ZOOM, BLOOD, COLOR_OVERLAY, HUE_EXCLUDE
    }

    /**
     * 模糊半径
     */
    public float blurRadius = 6;
    /**
     * 像素尺寸
     */
    public float pixelSize = 0.03f;
    /**
     * 画笔类型
     */
    public BrushType brushType = BrushType.MASK;

    /**
     * 笔触滤镜
     */
    public biz.renvania.ffplayerlibx.materials.FilterMaterial brushFilter;
    /**
     * 缩放尺寸
     */
    public float zoomSize = -1;
    /**
     * 是否反转
     */
    public boolean reverse;

    public MaskBrush() {
        // Runs the default MASK type through setBrushType so brushFilter starts null.
        setBrushType(brushType);
    }



    /**
     * brushFilter is not saved; restoreFromMemento rebuilds it from the saved type.
     */
    public MaskBrushMeo createMemento() {
        MaskBrushMeo brushMeo = new MaskBrushMeo();
        brushMeo.setBlurRadius(this.blurRadius);
        brushMeo.setPixelSize(this.pixelSize);
        brushMeo.setZoomSize(this.zoomSize);
        brushMeo.setBrushType(this.brushType);
        brushMeo.setReverse(this.reverse);
        return brushMeo;
    }

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
        // A null type falls back to MASK, which has no filter.
        if (brushType == null) {
            this.brushType = BrushType.MASK;

        }
        if (this.brushType == BrushType.MASK) {
            brushFilter = null;
        } else {
            // Every other type gets a fresh FilterMaterial marked infinite, replacing any earlier
            // one; ZOOM and BLOOD reach the default branch and get no filter type set here.
            brushFilter = new FilterMaterial();
            brushFilter.setInfinite(true);
            switch (this.brushType) {
                case BLUR:
                    brushFilter.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
                    break;
                case MOSAIC:
                    brushFilter.setFilterType(GPUFilterType.PIXELATION);
                    break;
                case B_W:
                    brushFilter.setFilterType(GPUFilterType.MASK_FADE);
                    break;
                case COLOR_OVERLAY:
                    brushFilter.setFilterType(GPUFilterType.VIDEO_DUOTONE);
                    break;
                case HUE_EXCLUDE:
                    brushFilter.setFilterType(GPUFilterType.HUE_SATURATION);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public long getOriginatorMark() {
        // Fixed mark of 0 for every brush.
        return 0;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (!(objectMemento instanceof MaskBrushMeo)) {
            return;
        }
        MaskBrushMeo brushMeo = (MaskBrushMeo) objectMemento;
        this.blurRadius = brushMeo.getBlurRadius();
        this.pixelSize = brushMeo.getPixelSize();
        this.zoomSize = brushMeo.getZoomSize();
        this.reverse = brushMeo.isReverse();
        setBrushType(brushMeo.getBrushType());
    }

    @NotNull
    @Override
    public Object clone() {
        MaskBrush maskBrush = new MaskBrush();
        maskBrush.blurRadius = this.blurRadius;
        maskBrush.pixelSize = this.pixelSize;
        // Going through setBrushType gives the copy its own FilterMaterial rather than this
        // brush's instance.
        maskBrush.setBrushType(this.brushType);
        maskBrush.zoomSize = this.zoomSize;
        maskBrush.reverse = this.reverse;
        return maskBrush;
    }
}
