/*
 * Captures the state of a material tree at one play time as a KeyframeMaterial. buildKeyframe
 * records the subject and time, creates an empty keyframe stamped with that timestamp, then passes
 * itself to the material's acceptAction. Each visit callback that the traversal triggers builds a
 * StateStore for the visited part and files it in the keyframe under that part's id. A
 * PlaySpeedDecor visit records no state; it only rewrites the keyframe's key timestamp. Each build
 * creates a new result object, so callers read getResult after one buildKeyframe and before the
 * next.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import java.util.ArrayList;

import app.material.RotateHolder;
import app.material.TextPart;
import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;
import shape.decor.BaseShape;
import shape.decor.MediaRect;

/**
 * 关健帧构建者
 */
public class KeyframeBuilder extends MaterialVisitorAdapter {

    /**
     * 基础的素材
     */
    protected Material subject;

    /**
     * 生成的关键帧
     */
    private KeyframeMaterial resultMaterial;

    /**
     * 定位时间
     */
    private PlayTime keyTime;

    /**
     * 构建关健帧
     *
     * @param material 构建目标
     * @param keyTime  定位时间
     */
    public void buildKeyframe(Material material, PlayTime keyTime) {
        this.subject = material;
        this.keyTime = keyTime;
        // The keyframe's start and end times come from this unscaled timestamp. A later
        // onPlaySpeedDecor changes only its keyTimestamp.
        resultMaterial = new KeyframeMaterial(keyTime.getTimestamp());
        // The traversal started here decides which of the callbacks below run and in what order.
        material.acceptAction(this);
    }

    /**
     * 获取结果
     *
     * @return 关健帧
     */
    public KeyframeMaterial getResult() {
        return resultMaterial;
    }

    /**
     * 获取访问时间
     */
    @Override
    public PlayTime getVisitTime() {
        // Every callback reads the time through this getter, so a setVisitTime during traversal
        // changes the timestamp of stores created afterwards.
        return keyTime;
    }

    /**
     * 设置访问时间
     */
    @Override
    public void setVisitTime(PlayTime keyTime) {
        this.keyTime = keyTime;
    }

    /**
     * 记录PIP Wrapper的状态
     */
    @Override
    public void onPIPWrapper(RotateHolder pipWrapper) {
        PlayTime playTime = getVisitTime();
        // Each visit gets a fresh store stamped with the visit time. If the same id is visited
        // twice, the map put in addStateStore keeps only the later store.
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        stateStore.addTransformState(pipWrapper.getTransform(), "pip_transform");
        stateStore.addPIPState(pipWrapper.alpha, "pip_alpha_blend_mix");
        resultMaterial.addStateStore(pipWrapper.getId(), stateStore);
    }

    /**
     * 记录文字Wrapper的状态
     */
    @Override
    public void onTextWrapper(TextPart textWrapper) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        // Text wrappers use the same entry keys as PIP wrappers, "pip_transform" and
        // "pip_alpha_blend_mix".
        stateStore.addTransformState(textWrapper.getTransform(), "pip_transform");
        stateStore.addPIPState(textWrapper.alpha, "pip_alpha_blend_mix");
        resultMaterial.addStateStore(textWrapper.getId(), stateStore);
    }

    /**
     * 记录贴图素材的状态
     */
    @Override
    public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        // Texture materials record only a transform, with no alpha entry.
        stateStore.addTransformState(textureMaterial.getTransform(), "texture_transform");
        resultMaterial.addStateStore(textureMaterial.getId(), stateStore);
    }

    /**
     * 记录文字素材的状态
     */
    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        stateStore.addTextState(textMaterial, "text_style");
        resultMaterial.addStateStore(textMaterial.getId(), stateStore);
    }

    /**
     * 记录遮罩特效的状态
     */
    @Override
    public void onMaskDecor(MaskDecorPart maskDecorPart) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        // A mask records three separate entries in one store: its general state, its rectangle
        // state and its brush state.
        stateStore.addMaskState(maskDecorPart, "mask_state");
        //矩形框
        stateStore.addRestMaskState(maskDecorPart, "mask_rect_state");
        //笔刷模式
        stateStore.addMaskBrushState(maskDecorPart, "mask_brush_state");
        resultMaterial.addStateStore(maskDecorPart.getId(), stateStore);
    }

    /**
     * 记录特效的状态
     */
    @Override
    public void onFilterMaterial(FilterMaterial adjustFilter) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        // Only AdjustFilterMaterial contributes an entry. Any other filter still gets an empty
        // store registered under its id.
        if (adjustFilter instanceof AdjustFilterMaterial) {
            stateStore.addAdjustFilterState((AdjustFilterMaterial) adjustFilter, "adjust_filter");
        }
        resultMaterial.addStateStore(adjustFilter.getId(), stateStore);
    }

    /**
     * 变速处理
     */
    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
        // scaleTime maps the visit time through the speed decor. The scaled value replaces the
        // keyframe's key timestamp, which the layer uses for sorting and window lookup, while the
        // start time keeps the unscaled value.
        long keyTime = playSpeedDecor.scaleTime(getVisitTime().getTimestamp());
        resultMaterial.setKeyTimestamp(keyTime);
    }

    /**
     * Records the shape's transform and colour under the shape's id. If a shape style is present,
     * a second store with one transform per media rect is filed under the style's materialId
     * rather than under the shape's id.
     */
    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        PlayTime playTime = getVisitTime();
        StateStore stateStore = new StateStore(playTime.getTimestamp());
        stateStore.addTransformState(shapeDecor.getTransform(), "shape_transform");
        stateStore.addShapeColorState(shapeDecor, "shape_color_style");
        resultMaterial.addStateStore(shapeDecor.getId(), stateStore);
        //如果有挖空素材====
        BaseShape baseShape = shapeDecor.shapeStyle;
        if (baseShape != null) {
            StateStore bShapeStore = new StateStore(playTime.getTimestamp());
            ArrayList<MediaRect> mediaRects = baseShape.mediaRects;
            for (MediaRect mediaRect : mediaRects) {
                // The suffix is the position indexOf reports for this rect. For three distinct
                // rects the keys end in _0, _1 and _2.
                String sufKey = "_" + mediaRects.indexOf(mediaRect);
                bShapeStore.addTransformState(mediaRect.transform, "shape_media_transform" + sufKey);
            }
            resultMaterial.addStateStore(baseShape.materialId, bShapeStore);
        }
    }
}
