/*
 * Adds no fields of its own and restores into a CoverMaterial built with no arguments, relying on
 * the common snapshot state.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 封面素材快照
 */
public class CoverMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    public CoverMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new CoverMaterial();
    }
}
