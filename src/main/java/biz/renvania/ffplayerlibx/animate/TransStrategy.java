/*
 * Applies one sampled curve value straight to a material. Position, rotation and scale go to its
 * transform animation, alpha goes to whichever alpha holder the material's type provides, and
 * filter mix or time goes to filter materials. Unlike CropStrategy, it keeps no state of its own
 * and neutralises nothing.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;

import app.material.RotateHolder;

/**
 * 旋转缩放平移策略
 */
public class TransStrategy extends AnimatedStrategy {
    /**
     * 旋转缩放平移策略
     *
     * @param animateMaterial 动画素材
     */
    public TransStrategy(AnimateMaterial animateMaterial) {
        super(animateMaterial);
    }

    /**
     * 设置动画值
     * @param material       素材
     * @param curveAnimator  动画曲线
     * @param animatedValue  动画值
     * @param curveType      动画类型
     */
    @Override
    public void setAnimatedValue(Material material, CurveAnimator curveAnimator, float animatedValue, CurveAnimator.CurveType curveType) {
        //计算XY坐标动画
        if (curveType == CurveAnimator.CurveType.X) { // X坐标变化
            // Values pass through unchanged, so the curve's units are those of the transform
            // animation.
            material.getTransform().getAnimated().setXAnimate(animatedValue);
        }
        if (curveType == CurveAnimator.CurveType.Y) { // Y坐标变化
            material.getTransform().getAnimated().setYAnimate(animatedValue);
        }
        //计算旋转角度动画
        if (curveType == CurveAnimator.CurveType.ROTATE) { // 角度变化
            material.getTransform().getAnimated().setRotateAnimate(animatedValue);
        }
        //计算缩放大小动画
        if (curveType == CurveAnimator.CurveType.SCALE) { // 缩放变化
            material.getTransform().getAnimated().setScaleAnimate(animatedValue);
        }
        //计算透明度动画
        if (curveType == CurveAnimator.CurveType.ALPHA) { // 透明度变化
            // A RotateHolder gets the alpha here and may also match a branch below, since this
            // check is not part of the else chain.
            if (material instanceof RotateHolder) {
                ((RotateHolder) material).animated.setAlphaAnimate(animatedValue);
            }
            // Only one PlaySpeedDecor layer is unwrapped, and only the local variable is
            // reassigned, so the caller's reference is untouched.
            if (material instanceof PlaySpeedDecor) {
                material = ((PlaySpeedDecor) material).wrapped;
            }
            // The first match wins. Shape and mask decors use their own alpha holders, others go
            // through getMainMaterial, and a material that matches nothing is left as is.
            if (material instanceof ShapeDecor) { // 图形装饰
                ((ShapeDecor) material).alphaAnimated.setAlphaAnimate(animatedValue);
            } else if (material instanceof MaskDecorPart) { // 蒙版装饰
                ((MaskDecorPart) material).alphaAnimated.setAlphaAnimate(animatedValue);
            } else if (material.getMainMaterial() instanceof BaseCoverMaterial) { // 媒体素材
                ((BaseCoverMaterial) material.getMainMaterial()).getAnimated().setAlphaAnimate(animatedValue);
            } else if (material.getMainMaterial() instanceof SpaceMaterial) { // 拼图素材
                ((SpaceMaterial) material.getMainMaterial()).getAnimated().setAlphaAnimate(animatedValue);
            }

        }
        //滤镜混合变化
        if (curveType == CurveAnimator.CurveType.FILTER_MIX && material instanceof FilterMaterial) {
            ((FilterMaterial) material).getAnimated().setMixAnimate(animatedValue);
        }
        //滤镜进度变化
        if (curveType == CurveAnimator.CurveType.FILTER_TIME && material instanceof FilterMaterial) {
            ((FilterMaterial) material).getAnimated().setTimeAnimate(animatedValue);
        }
    }
}
