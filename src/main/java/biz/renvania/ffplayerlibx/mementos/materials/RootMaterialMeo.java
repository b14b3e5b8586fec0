/*
 * Snapshot for the root material that adds no fields of its own to MaterialPartMeo; restoring it
 * starts from a new, empty RootMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 根素材快照
 */
public class RootMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    public RootMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new RootMaterial();
    }
}
