/*
 * Snapshot for a rectangle mask style: it adds width, height and two scale factors to the
 * inherited angle, radius and centre point. Restoring it starts from a new RectMaskStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.RectMaskStyle;

/**
 * 矩形蒙版样式快照
 */
public class RectMaskStyleMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * These four floats default to 0 and are stored independently; none is derived from another or
     * from the base fields.
     */
    private float width;
    private float height;
    private float scaleDx;
    private float scaleDy;

    public RectMaskStyleMeo() {
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new RectMaskStyle();
    }
}
