/*
 * A cover material whose clone and memento hooks create CoverMaterial and CoverMaterialMeo
 * objects. Its clone and split methods pass straight through to the BaseCoverMaterial versions.
 */
package biz.renvania.ffplayerlibx.materials;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.CoverMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.core.PartInterface;

public final class CoverMaterial extends BaseCoverMaterial {
    @Override
    public final Material instanceCloneMaterial() {
        return new CoverMaterial();
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new CoverMaterialMeo();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        // A visitor is told about a cover only when the visit time is an export, so any other
        // visit skips it.
        if (visitor.getVisitTime().isExport()) {
            visitor.onCoverMaterial(this);
        }
    }

    @Override
    public final @NonNull
    BaseCoverMaterial cloneMaterial() {
        return super.cloneMaterial();
    }

    @Override
    public final @NonNull
    BaseCoverMaterial splitByTimeMaterial(long splitTime) {
        return super.splitByTimeMaterial(splitTime);
    }

    /**
     * splitByTime and clone route to the same BaseCoverMaterial methods as splitByTimeMaterial and
     * cloneMaterial, so each pair gives the same result.
     */
    @Override
    public final @NonNull
    Material splitByTime(long splitTime) {
        return super.splitByTimeMaterial(splitTime);
    }

    @Override
    public final @NonNull
    Material clone() {
        return super.cloneMaterial();
    }
}
