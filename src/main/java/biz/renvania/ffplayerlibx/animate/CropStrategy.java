/*
 * Applies one sampled curve value to a material so that position, rotation and scale animate
 * inside a crop instead of moving the material. Those three values go into the textureCrop held
 * here, while the material's own transform animation is pinned to its neutral value. Alpha and
 * filter values go straight to the material. The crop values are only stored, and reach the matrix
 * once AnimateTextureCrop.update runs.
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
 * 动画策略
 * 剪切效果
 */
public class CropStrategy extends AnimatedStrategy {

    /*
        剪切效果
     */
    private AnimateTextureCrop textureCrop = new AnimateTextureCrop();

    public CropStrategy(AnimateMaterial animateMaterial) {
        super(animateMaterial);
    }

    /**
     * 获取剪切动画属性
     * @return 剪切动画属性
     */
    public AnimateTextureCrop getTextureCrop() {
        return textureCrop;
    }

    @Override
    public void setAnimatedValue(Material material, CurveAnimator curveAnimator, float animatedValue, CurveAnimator.CurveType curveType) {
        //计算XY坐标动画
        if (curveType == CurveAnimator.CurveType.X) { // X坐标变化
            // The curve value is divided by 2000 for the crop offset. The material's X animation
            // is held at 0 so the motion shows only inside the crop.
            textureCrop.setTranslateX(animatedValue / 2000f);
            material.getTransform().getAnimated().setXAnimate(0);
        }
        if (curveType == CurveAnimator.CurveType.Y) { // Y坐标变化
            textureCrop.setTranslateY(animatedValue / 2000f);
            material.getTransform().getAnimated().setYAnimate(0);
        }
        //计算旋转角度动画
        if (curveType == CurveAnimator.CurveType.ROTATE) { // 角度变化
            // The centre is copied only when the animator supplies a two-element array; otherwise
            // the crop keeps its previous centre, which starts at 0.5, 0.5.
            if (curveAnimator != null) {
                float[] rotate = curveAnimator.getRotateCentre();
                if (rotate != null && rotate.length == 2) {
                    textureCrop.setRotateCentre(rotate[0], rotate[1]);
                }
            }
            textureCrop.setRotate(animatedValue);
            material.getTransform().getAnimated().setRotateAnimate(0);
        }
        //计算缩放大小动画
        if (curveType == CurveAnimator.CurveType.SCALE) { // 缩放变化
            textureCrop.setScaleCrop(animatedValue);
            // 1 is the neutral scale, so the material keeps its size while the crop zooms.
            material.getTransform().getAnimated().setScaleAnimate(1);
        }
        //计算透明度动画
        if (curveType == CurveAnimator.CurveType.ALPHA) { // 透明度变化
            if (material instanceof RotateHolder) {
                ((RotateHolder) material).animated.setAlphaAnimate(animatedValue);
            }

            // The RotateHolder check above runs before this unwrapping, and only one
            // PlaySpeedDecor layer is removed before the type checks below.
            if (material instanceof PlaySpeedDecor) {
                material = ((PlaySpeedDecor) material).wrapped;
            }
            // Only the first matching branch gets the alpha; a material that matches none of them
            // is left unchanged.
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
