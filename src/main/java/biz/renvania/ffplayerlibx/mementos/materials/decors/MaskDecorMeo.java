/*
 * Snapshot for a mask decoration that holds a brush snapshot and a style snapshot alongside the
 * decorated content from MaterialDecorMeo. instanceMaterialObject returns a new MaskDecorPart and
 * reads neither nested snapshot.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.material.mask.MaskDecorPart;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

/**
 * 蒙版装饰快照
 */
public class MaskDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    private MaskBrushMeo maskBrushMeo;
    /**
     * Declared as the abstract style type, so any mask style subclass can be stored here and later
     * chooses its own MaskStyle through instanceMaskStyle.
     */
    private BaseMaskStyleMeo maskStyleMeo;

    public MaskDecorMeo() {
    }

    public MaskBrushMeo getMaskBrushMeo() {
        return maskBrushMeo;
    }

    public void setMaskBrushMeo(MaskBrushMeo maskBrushMeo) {
        this.maskBrushMeo = maskBrushMeo;
    }

    public BaseMaskStyleMeo getMaskStyleMeo() {
        return maskStyleMeo;
    }

    public void setMaskStyleMeo(BaseMaskStyleMeo maskStyleMeo) {
        this.maskStyleMeo = maskStyleMeo;
    }

    @Override
    public Material instanceMaterialObject() {
        return new MaskDecorPart();
    }
}
