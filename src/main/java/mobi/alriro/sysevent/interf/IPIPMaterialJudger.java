package mobi.alriro.sysevent.interf;

import app.material.RotateHolder;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * Tells callers whether a picture-in-picture material is a mixer, a sticker or a support material.
 */
public interface IPIPMaterialJudger {

    public boolean isMixerMaterial(RotateHolder rotateHolder);

    /**
     * Returns the sticker's name, or an empty string when the material is no sticker.
     */
    public String isStickerMaterial(Material material);

    public boolean isSupportMaterial(Material material);

}
