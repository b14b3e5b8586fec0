/*
 * Collects the AnimateMaterial children of a material and later forwards a visitor to each of
 * them. screening must run first to fill the list. acceptAction then calls callAcceptAction on
 * each collected child, which runs the composite traversal directly and skips that child's
 * decorator/wrapper check.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.Material;

import java.util.ArrayList;
import java.util.List;

public class AnimateActorTransmit {
    /**
     * Replaced as a whole by each screening call, never edited in place; starts empty, so
     * acceptAction before any screening visits nothing.
     */
    private List<AnimateMaterial> extMaterials = new ArrayList<>();

    public AnimateActorTransmit() {
    }


    public void acceptAction(MaterialVisitor materialVisitor) {
        if (extMaterials != null) {
            for (AnimateMaterial extMaterial : extMaterials) {
                if (extMaterial != null) {
                    extMaterial.callAcceptAction(materialVisitor);
                }
            }
        }
    }

    public void screening(Material material) {
        List<AnimateMaterial> exts = new ArrayList<>();
        // Only a material that is its own node face is scanned; any other material leaves the list
        // empty, so a later acceptAction visits nothing.
        if (material.getNodeFace() == material) {
            for (int i = 0; i < material.getMaterialSize(); i++) {
                Material ext = material.getMaterial(i);
                if (ext instanceof AnimateMaterial) {
                    exts.add((AnimateMaterial) ext);
                }
            }
        }
        extMaterials = exts;
    }
}
