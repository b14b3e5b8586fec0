/*
 * Snapshot of an animation material: its animation type and animation file path on top of the
 * common material state.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 动画素材快照
 */
public class AnimationMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null if never set.
     */
    private AnimateMaterial.AnimationType animationType;
    private String animatePath;

    public AnimationMaterialMeo() {
    }

    public AnimateMaterial.AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimateMaterial.AnimationType animationType) {
        this.animationType = animationType;
    }

    public String getAnimatePath() {
        return animatePath;
    }

    public void setAnimatePath(String animatePath) {
        this.animatePath = animatePath;
    }

    /**
     * Neither the type nor the path is passed in here. Both reach the new material only when it
     * reads the snapshot.
     */
    @Override
    public Material instanceMaterialObject() {
        return new AnimateMaterial();
    }
}
