/*
 * The root of the material tree. Its own hooks are empty, and it mainly fixes the types used at
 * the top of the tree: clones are RootMaterial, mementos are RootMaterialMeo, and visitors are
 * called through onRootMaterial.
 */
package biz.renvania.ffplayerlibx.materials;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

/**
 * 根素材 ，是构成树的根部
 *
 */
public final class RootMaterial extends CompositeMaterial {


    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public final void setMediaPart(MediaObject mediaPart) {
        onSetMediaPart(mediaPart);
    }

    @Override
    public final Material instanceCloneMaterial() {
        return new RootMaterial();
    }

    /**
     * 对素材进行初始化
     */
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
        return new RootMaterialMeo();
    }

    /**
     * Narrows the return type to RootMaterialMeo, so callers can hold the root memento without
     * casting. The cast expects the RootMaterialMeo that instanceCreateMemento produces.
     */
    @NonNull
    @Override
    public final RootMaterialMeo createMemento() {
        return (RootMaterialMeo)super.createMemento();
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        visitor.onRootMaterial(this);
    }
}
