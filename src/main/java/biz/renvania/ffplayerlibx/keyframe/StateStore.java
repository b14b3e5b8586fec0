/*
 * Holds, for one material at one keyframe time, a map from state tag to KeyframeState. Each add
 * method reads the current values off a material part, wraps them in the matching state class,
 * stamps it with the store's keyTimestamp through iniState, and puts it under the caller's tag,
 * replacing any earlier entry. KeyframeRender later reads these states back by the same tag
 * constants, so a tag written here must match the one used on read. clone and move keep the
 * store's timestamp and its states' timestamps in step.
 */
package biz.renvania.ffplayerlibx.keyframe;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MirrorMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.PuzzleMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.RectMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.RoundMaskStyle;
import app.material.mask.MaskDecorPart;
import app.material.mask.ShapeDecor;
import shape.decor.BaseShape;
import shape.decor.BorderShape;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class StateStore implements Serializable {

    /**
     * Tag strings are the map keys shared with KeyframeRender. Changing a value would break lookup
     * of states already serialized under the old string.
     */
    public static final String ADJUST_FILTER_STATE_TAG = "adjust_filter";

    public static final String TEXT_STYLE_STATE_TAG = "text_style";

    public static final String SHAPE_COLOR_STATE_TAG = "shape_color_style";

    public static final String PIP_TRANSFORM_STATE_TAG = "pip_transform";
    public static final String PIP_ALPHA_STATE_TAG = "pip_alpha_blend_mix";

    public static final String TEXTURE_TRANSFORM_STATE_TAG = "texture_transform";


    public static final String SHAPE_TRANSFORM_STATE_TAG = "shape_transform";
    /**
     * Per-media-rect transforms append an underscore and the rect's index to this tag, e.g.
     * shape_media_transform_2.
     */
    public static final String SHAPE_MEDIA_TRANSFORM_STATE_TAG = "shape_media_transform";

    public static final String MASK_STATE_TAG = "mask_state";
    public static final String MASK_BRUSH_STATE_TAG = "mask_brush_state";
    public static final String MASK_RECT_STATE_TAG = "mask_rect_state";

    private static final long serialVersionUID = 1L;

    /**
     * Copied into each state at the moment it is added.
     */
    protected long keyTimestamp;

    /**
     * Only StateStore(long) creates this map; the no-argument constructor leaves it null. As a
     * ConcurrentHashMap it rejects null tags and null states.
     */
    protected Map<String, KeyframeState> stateMap;

    public long getKeyTimestamp(){
        return keyTimestamp;
    }

    /**
     * Changes only the store's own time. States already added keep their timestamps, and only
     * later adds pick up the new value, unlike move.
     */
    public void setKeyTimestamp(long timestamp){
        this.keyTimestamp = timestamp;
    }


    public void addTransformState(MatrixTransform matrixTransform, String stateTag){
        // Fresh 9-element arrays are allocated on each call and passed to the getters, one each
        // for translation, scale and rotation.
        float[] tran = new float[9];
        float[] scale = new float[9];
        float[] rotate = new float[9];
        matrixTransform.getTransMatValue(tran);
        matrixTransform.getScaleMatValue(scale);
        matrixTransform.getRotateMatValue(rotate);
        KeyframeState state = new TransformState(tran, scale, rotate);
        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    public void addPIPState(float alpha, String stateTag){
        KeyframeState state = new PIPState(alpha);
        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    public void addMaskState(MaskDecorPart materialPart, String stateTag){
        MaskStyle maskStyle = materialPart.maskStyle;
        MaskState state = new MaskState();
        // Line width is recorded only for mirror styles; other styles leave MaskState's default
        // value.
        if (maskStyle instanceof MirrorMaskStyle) {
            state.setLineWidth(((MirrorMaskStyle) maskStyle).lineWidth);
        }
        // maskStyle is dereferenced here without a check, so the part must have a mask style.
        state.setMaskAngle(maskStyle.maskAngle);
        state.setMaskRadius(maskStyle.maskRadius);
        // The centre point is flattened to {x, y}, which KeyframeRender reads back as indexes 0
        // and 1.
        state.setLineCentPoint(new float[]{maskStyle.lineCentPoint.x, maskStyle.lineCentPoint.y});
        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    public void addMaskBrushState(MaskDecorPart materialPart, String stateTag){
        MaskBrush maskBrush = materialPart.maskBrush;
        MaskBrushState state = new MaskBrushState();
        state.setBlurRadius(maskBrush.blurRadius);
        state.setPixelSize(maskBrush.pixelSize);
        state.setZoomSize(maskBrush.zoomSize);
        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    /**
     * Rect and round styles record width, height and scale, while puzzle styles record only scale,
     * leaving width and height at RectMaskState's defaults. Styles of any other class add nothing,
     * so the tag keeps any entry it already had.
     */
    public void addRestMaskState(MaskDecorPart materialPart, String stateTag){
        MaskStyle maskStyle = materialPart.maskStyle;
        if (maskStyle instanceof RectMaskStyle) {
            RectMaskStyle maskStyleRect = (RectMaskStyle) maskStyle;
            RectMaskState state = new RectMaskState();
            state.setWidth(maskStyleRect.width);
            state.setHeight(maskStyleRect.height);
            state.setScaleDx(maskStyleRect.scaleDx);
            state.setScaleDy(maskStyleRect.scaleDy);
            state.iniState(keyTimestamp);
            stateMap.put(stateTag, state);
        }

        if (maskStyle instanceof RoundMaskStyle) {
            RoundMaskStyle maskStyleRect = (RoundMaskStyle) maskStyle;
            RectMaskState state = new RectMaskState();
            state.setWidth(maskStyleRect.width);
            state.setHeight(maskStyleRect.height);
            state.setScaleDx(maskStyleRect.scaleDx);
            state.setScaleDy(maskStyleRect.scaleDy);
            state.iniState(keyTimestamp);
            stateMap.put(stateTag, state);
        }

        if (maskStyle instanceof PuzzleMaskStyle) {
            PuzzleMaskStyle maskStyleRect = (PuzzleMaskStyle) maskStyle;
            RectMaskState state = new RectMaskState();
            state.setScaleDx(maskStyleRect.scaleDx);
            state.setScaleDy(maskStyleRect.scaleDy);
            state.iniState(keyTimestamp);
            stateMap.put(stateTag, state);
        }
    }

    public void addAdjustFilterState(AdjustFilterMaterial adjustMaterial, String stateTag){
        AdjustFilterState state = new AdjustFilterState();
        state.setSharpenProgress(adjustMaterial.sharpenProgress);
        state.setBrightnessProgress(adjustMaterial.brightnessProgress);
        state.setContrastProgress(adjustMaterial.contrastProgress);
        state.setBalanceProgress(adjustMaterial.balanceProgress);
        state.setExposureProgress(adjustMaterial.exposureProgress);
        state.setSaturationProgress(adjustMaterial.saturationProgress);
        state.setVignetteProgress(adjustMaterial.vignetteProgress);

        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    public void addTextState(TextMaterial textMaterial, String stateTag){
        TextState state = new TextState();
        state.setTextColor(textMaterial.textColor);
        // Disabled features are stored as 0: shadow colour when shadowAlign is NONE, border colour
        // without a border, and background colour and alpha without a background. KeyframeRender
        // writes these zeros back through the matching setters.
        state.setShadowColor(textMaterial.shadowAlign == TextDrawer.SHADOWALIGN.NONE ? 0 : textMaterial.shadowColor);
        state.setBorderColor(textMaterial.hasBorder ? textMaterial.borderColor : 0);
        state.setBgColor(textMaterial.useBackground ? textMaterial.bgColor : 0);
        state.setBgAlpha(textMaterial.useBackground ? textMaterial.bgAlpha : 0);
        state.setBgRound(textMaterial.bgRound);
        state.setBorderAlpha(textMaterial.borderAlpha);
        state.setDxShadow(textMaterial.dxShadow);
        state.setDyShadow(textMaterial.dyShadow);
        state.setRadiusShadow(textMaterial.radiusShadow);
        state.setCurveValue(textMaterial.curveValue);
        state.iniState(keyTimestamp);
        stateMap.put(stateTag, state);
    }

    /**
     * Only a BorderShape yields a state; other shape styles add nothing under the tag.
     */
    public void addShapeColorState(ShapeDecor shapeDecor, String stateTag){
        BaseShape baseShape = shapeDecor.shapeStyle;
        if (baseShape instanceof BorderShape) {
            BorderShape borderShape = (BorderShape) baseShape;
            ColorShapeState state = new ColorShapeState();
            state.setBorderColor(borderShape.borderColor);
            state.setBorderWidth(borderShape.borderWidth);
            state.setBorderRound(borderShape.borderRound);
            state.iniState(keyTimestamp);
            stateMap.put(stateTag, state);
        }

    }

    /**
     * Returns null for an absent tag, which KeyframeRender treats as leaving the material
     * unchanged.
     */
    public KeyframeState getKeyframeState(String stateTag){
        return stateMap.get(stateTag);
    }

    public StateStore(){

    }

    public StateStore(long timestamp){
        this.keyTimestamp = timestamp;
        stateMap = new ConcurrentHashMap<>();
    }

    /**
     * 深复制
     */
    @NonNull
    @Override
    public StateStore clone() {
        // Deep copy: the new store gets its own map, and each state is copied through its clone
        // method under the same key.
        StateStore store = new StateStore(keyTimestamp);
        for (String key : stateMap.keySet()) {
            KeyframeState keyframeState = stateMap.get(key);
            store.stateMap.put(key, keyframeState.clone());
        }
        return store;
    }

    /**
     * Shifts the store and every state by the same delta, keeping them aligned. For example,
     * move(-500) on a store at 2000 whose states are at 2000 leaves all of them at 1500.
     */
    public void move(long time) {
        this.keyTimestamp += time;
        for (KeyframeState state : stateMap.values()) {
            state.move(time);
        }
    }
}
