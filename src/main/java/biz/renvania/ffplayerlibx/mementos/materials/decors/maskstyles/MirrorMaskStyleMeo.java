/*
 * Mirror mask style snapshot: it adds a line width to the shared angle, radius and centre point,
 * and restores into a new MirrorMaskStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MirrorMaskStyle;

/**
 * 镜像蒙版样式快照
 */
public class MirrorMaskStyleMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Kept only in this subclass; a style restored from another subclass has no line width here.
     */
    private float lineWidth;

    public MirrorMaskStyleMeo() {
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new MirrorMaskStyle();
    }
}
