/*
 * Snapshot for a mask brush: blur radius, pixel size, zoom size, brush type and a reverse flag,
 * with plain accessors. instanceMaskBrush returns a fresh MaskBrush and copies none of these
 * values into it.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 蒙版画笔快照
 */
public class MaskBrushMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private float blurRadius;
    private float pixelSize;
    private float zoomSize;
    /**
     * An enum of MaskBrush that stays null until setBrushType runs.
     */
    private MaskBrush.BrushType brushType;
    /**
     * Defaults to false, so a brush snapshot is not reversed unless setReverse(true) is called.
     */
    private boolean reverse;

    public MaskBrushMeo() {
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    public MaskBrush.BrushType getBrushType() {
        return brushType;
    }

    public void setBrushType(MaskBrush.BrushType brushType) {
        this.brushType = brushType;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * @return 新的画笔，字段由调用者恢复
     */
    public MaskBrush instanceMaskBrush() {
        return new MaskBrush();
    }
}
