/*
 * Snapshot for a replica material that adds no fields of its own to MaterialPartMeo; restoring it
 * starts from a new, empty ReplicaMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 副本素材快照
 */
public class ReplicaMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    public ReplicaMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new ReplicaMaterial();
    }
}
