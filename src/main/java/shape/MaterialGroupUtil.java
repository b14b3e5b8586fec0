/*
 * Finds the composite material that groups a material by starting from its main material and
 * walking up through parents.
 */
package shape;

import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 素材组查找
 */
public class MaterialGroupUtil {

    private MaterialGroupUtil() {
    }

    /**
     * @return 素材本身或最近的祖先中的复合素材（素材组），没有时为 null
     */
    public static CompositeMaterial findGroup(Material material) {
        // A null material yields null; the first composite met wins, so it is the nearest one.
        Material m = material == null ? null : material.getMainMaterial();
        while (m != null) {
            if (m instanceof CompositeMaterial) {
                return (CompositeMaterial) m;
            }
            m = m.getParent();
        }
        return null;
    }
}
