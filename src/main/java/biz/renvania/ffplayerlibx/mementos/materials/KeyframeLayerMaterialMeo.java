/*
 * Adds no fields; a keyframe layer's children and attached materials are carried by the inherited
 * child lists.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 关键帧图层快照
 */
public class KeyframeLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    public KeyframeLayerMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new KeyframeLayerMaterial();
    }
}
