/*
 * Given a class and a material, records in result the first material the visit reaches that is an
 * instance of that class; the visit is not started here, since root is only stored and handed back
 * by getRoot. Each overridden callback passes its material to check, which fills result once and
 * then leaves it alone, so later matches never replace the first. "First" therefore means first in
 * the order these callbacks are called. Only materials reached through the callbacks overridden
 * here are tested.
 */
package finder;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import app.material.BgWrapperPart;
import app.material.BlendPart;
import app.material.RotateHolder;
import app.material.TextPart;
import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;

/**
 * 类型查找：在素材树中找第一个指定类型的素材
 */
public class TypeFinder extends MaterialVisitorAdapter {

    /**
     * Tested with isInstance, so instances of subclasses of this class match as well.
     */
    private final Class<?> target;

    /**
     * Held only for getRoot; no method of this class walks it.
     */
    private final Material root;

    // 找到的第一个素材，没有时为 null
    public Object result;

    /**
     * Neither argument is checked; a null target makes check throw a NullPointerException on the
     * first callback.
     */
    public TypeFinder(Class<?> target, Material root) {
        this.target = target;
        this.root = root;
    }

    public Material getRoot() {
        return root;
    }

    /**
     * 访问整棵树，不受时间限制
     */
    @Override
    public PlayTime getVisitTime() {
        // A new PlayTime on every call, so a caller changing the returned object does not affect
        // later visits.
        return new PlayTime().setTimestamp(-1L);
    }

    /**
     * The null test comes first so the earliest match wins: with target Material.class, the first
     * material visited is kept and every later one is ignored. A null material is never recorded,
     * because isInstance(null) is false.
     */
    private void check(Material material) {
        if (result == null && target.isInstance(material)) {
            result = material;
        }
    }

    /**
     * Every callback below does exactly this; a material reached through a callback not overridden
     * here never gets to check and so can never become the result.
     */
    @Override
    public void onRootMaterial(RootMaterial material) {
        check(material);
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial material) {
        check(material);
    }

    @Override
    public void onAudioMaterial(AudioMaterial material) {
        check(material);
    }

    @Override
    public void onAnimationMaterial(AnimateMaterial material) {
        check(material);
    }

    @Override
    public void onCanvasFrameMaterial(FrameMaterial material) {
        check(material);
    }

    @Override
    public void onFilterMaterial(FilterMaterial material) {
        check(material);
    }

    @Override
    public void onCoverMaterial(CoverMaterial material) {
        check(material);
    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial material) {
        check(material);
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial material) {
        check(material);
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial material) {
        check(material);
    }

    @Override
    public void onTextMaterial(TextMaterial material) {
        check(material);
    }

    @Override
    public void onTextWrapper(TextPart material) {
        check(material);
    }

    @Override
    public void onBgWrapper(BgWrapperPart material) {
        check(material);
    }

    @Override
    public void onPIPWrapper(RotateHolder material) {
        check(material);
    }

    @Override
    public void onBlandWrapper(BlendPart material) {
        check(material);
    }

    @Override
    public void onMaskDecor(MaskDecorPart material) {
        check(material);
    }

    @Override
    public void onShapeDecor(ShapeDecor material) {
        check(material);
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor material) {
        check(material);
    }

    @Override
    public void onLayoutMaterial(LayoutMaterial material) {
        check(material);
    }

    @Override
    public void onSpaceMaterial(SpaceMaterial material) {
        check(material);
    }

    @Override
    public void onLaceMaterial(LaceMaterial material) {
        check(material);
    }
}
