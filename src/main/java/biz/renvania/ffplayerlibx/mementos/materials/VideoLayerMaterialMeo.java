/*
 * Snapshot for a video layer that adds no fields to MaterialPartMeo; restoring it starts from a
 * new, empty VideoLayerMaterial.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 视频层快照
 */
public class VideoLayerMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;


    public VideoLayerMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return new VideoLayerMaterial();
    }
}
