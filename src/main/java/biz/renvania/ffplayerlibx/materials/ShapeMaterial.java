/*
 * Leaf material made only of its shape: it adds no state or media handling of its own, visitors
 * never reach it because onAcceptAction does nothing, and it has no snapshot type of its own.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 纯形状素材：只有顶点形状，没有媒体，也不单独绘制
 */
public class ShapeMaterial extends Material {

    public ShapeMaterial() {
    }

    @Override
    public void onIniMaterial() {
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
    }

    @Override
    public Material instanceCloneMaterial() {
        return new ShapeMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        // Null makes Material.createMemento fall back to a BaseMaterialMeo.
        return null;
    }
}
