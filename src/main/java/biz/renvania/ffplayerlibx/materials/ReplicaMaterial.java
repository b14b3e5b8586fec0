/*
 * A composite material with no state of its own. Its lifecycle hooks do nothing, its clone and
 * memento hooks create a fresh ReplicaMaterial and ReplicaMaterialMeo, and visitors reach it
 * through onReplicaMaterial.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.ReplicaMaterialMeo;

public final class ReplicaMaterial extends CompositeMaterial {
    @Override
    public final Material instanceCloneMaterial() {
        // The new instance carries no data of its own, so any copying is left to the base class.
        return new ReplicaMaterial();
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public final void onIniMaterial() {

    }

    @Override
    public final void onChangedMaterialsCount() {

    }

    @Override
    public final void onChangedChildCount() {

    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new ReplicaMaterialMeo();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        visitor.onReplicaMaterial(this);
    }
}
