/*
 * Linear mask style snapshot: it adds no fields to the inherited angle, radius and centre point,
 * and restores into a new LinearMaskStyle.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.LinearMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;

/**
 * 线性蒙版样式快照
 */
public class LinearMaskStyleMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;


    public LinearMaskStyleMeo() {
    }

    @Override
    public MaskStyle instanceMaskStyle() {
        return new LinearMaskStyle();
    }
}
