/*
 * Finds the keyframe layer among a material's direct children.
 */
package keyframe;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 关键帧工具
 */
public class KeyframeUtils {

    private KeyframeUtils() {
    }

    /**
     * @param material 素材或它的包装器
     * @return 附带素材中的第一个关键帧图层，没有时为 null
     */
    public static KeyframeLayerMaterial getKeyframeMaterial(Material material) {
        if (material == null) {
            return null;
        }
        // Only direct children are checked, in index order, so the first match wins and nested
        // layers are not found.
        for (int i = 0; i < material.getMaterialSize(); i++) {
            Material child = material.getMaterial(i);
            if (child instanceof KeyframeLayerMaterial) {
                return (KeyframeLayerMaterial) child;
            }
        }
        return null;
    }
}
