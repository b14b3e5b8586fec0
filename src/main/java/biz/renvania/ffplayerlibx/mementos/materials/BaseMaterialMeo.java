/*
 * Because instanceMaterialObject returns null, any caller that needs a new material from this
 * snapshot must handle the null.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 没有自己快照类型的素材的快照：只有基础状态与孩子、附带素材的快照。
 * 恢复时只能复用原来的素材，不能新建
 */
public class BaseMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    public BaseMaterialMeo() {
    }

    @Override
    public Material instanceMaterialObject() {
        return null;
    }
}
