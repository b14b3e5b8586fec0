/*
 * Holds an ordered list of selectable materials that subclasses rebuild through onUpdateSequence;
 * callers call updateSequence to refresh it and getMaterials to read the live list.
 */
package shape;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 素材序列：可以被选择的素材，按顺序保存，需要时重新生成
 */
public abstract class MaterialSequence {

    private final List<Material> materials = new ArrayList<>();

    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * 用 onUpdateSequence 的结果替换当前序列
     */
    public void updateSequence() {
        List<Material> next = onUpdateSequence();
        materials.clear();
        // A null result leaves the sequence empty.
        if (next != null) {
            materials.addAll(next);
        }
    }

    public abstract List<Material> onUpdateSequence();
}
