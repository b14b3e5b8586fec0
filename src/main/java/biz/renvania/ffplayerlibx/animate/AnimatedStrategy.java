package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 动画策略：把曲线的值写到素材的动画值上
 */
public abstract class AnimatedStrategy {

    protected final AnimateMaterial animateMaterial;

    public AnimatedStrategy(AnimateMaterial animateMaterial) {
        this.animateMaterial = animateMaterial;
    }

    /**
     * @param material  动画作用的素材
     * @param animator  曲线，可以为 null
     * @param value     曲线的值
     * @param curveType 曲线类型
     */
    public abstract void setAnimatedValue(Material material, CurveAnimator animator, float value, CurveAnimator.CurveType curveType);
}
