/*
 * Applies interpolated keyframe values to materials while they are visited at a given play time. A
 * caller sets the play time with setPlayTime or setVisitTime and the surrounding pair of keyframes
 * with setRecentKeyframe. Each visitor callback then looks up a state by material id and tag
 * through getRenderedState and copies its values onto the material, its mask style, its shape or
 * its text renderer. getRenderedState links the from-state to the matching state of the next
 * keyframe and asks it for the animated state at the current timestamp. When a material has no
 * stored state, or the state has an unexpected class, the callback leaves that part of the
 * material unchanged.
 */
package biz.renvania.ffplayerlibx.keyframe;

import app.material.RotateHolder;
import app.material.TextPart;
import app.material.mask.MaskDecorPart;
import app.material.mask.ShapeDecor;
import animtext.drawer.CurvedTextDrawer;
import animtext.drawer.TextAnimLayer;
import animtext.drawer.TextLayer;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MirrorMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.PuzzleMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.RectMaskStyle;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.RoundMaskStyle;
import shape.decor.BaseShape;
import shape.decor.BorderShape;
import shape.decor.MediaRect;

/**
 * 关键帧渲染器
 *
 */
public class KeyframeRender extends MaterialVisitorAdapter {

    // 播放时间
    private PlayTime playTime;

    // 最近一个关键帧
    private KeyframeMaterial fromKeyframe;

    // 下一关键帧
    private KeyframeMaterial toKeyframe;

    /**
     * Returns the state stored under stateTag for this material in fromKeyframe, interpolated
     * toward toKeyframe at playTime's timestamp, or null when fromKeyframe has no store for the
     * material. With no toKeyframe the raw from-state is returned unchanged. fromKeyframe must be
     * non-null, and playTime must be set whenever toKeyframe is. The result is whatever
     * getAnimState returns, which in KeyframeState is the from-state's own animState object after
     * onUpdateAnimTime has run.
     */
    private KeyframeState getRenderedState(String materialID, String stateTag) {
        StateStore fromStore = fromKeyframe.getStateStore(materialID);
        if (fromStore == null) return null;
        KeyframeState fromState = fromStore.getKeyframeState(stateTag);
        if (toKeyframe != null && fromState != null) {
            StateStore toStore = toKeyframe.getStateStore(materialID);
            KeyframeState toState = null;
            if (toStore != null) {
                toState = toStore.getKeyframeState(stateTag);
                // setToState runs only when the next keyframe has a store for this material, and
                // toState may still be null there if that store lacks the tag. When the store is
                // missing, the from-state keeps whatever toState it was linked to earlier.
                fromState.setToState(toState);
            }
            // Interpolation runs whenever a next keyframe exists, even if that keyframe had no
            // store for this material.
            fromState = fromState.getAnimState(playTime.getTimestamp());
        }
        return fromState;
    }

    /**
     * Returns the time last written by either setPlayTime or setVisitTime, since both write the
     * same field.
     */
    @Override
    public PlayTime getVisitTime() {
        return playTime;
    }

    @Override
    public void onFilterMaterial(FilterMaterial material) {
        // Only adjust filters carry keyframed values, so any other filter material passes through
        // untouched.
        if (material instanceof AdjustFilterMaterial) {
            AdjustFilterMaterial filterMaterial = (AdjustFilterMaterial) material;
            KeyframeState sate = getRenderedState(filterMaterial.getId(), StateStore.ADJUST_FILTER_STATE_TAG);
            if (sate instanceof AdjustFilterState) {
                AdjustFilterState state = (AdjustFilterState) sate;
                // The seven progress values are copied straight onto public fields, with no
                // clamping done here.
                filterMaterial.sharpenProgress = state.getSharpenProgress();
                filterMaterial.brightnessProgress = state.getBrightnessProgress();
                filterMaterial.contrastProgress = state.getContrastProgress();
                filterMaterial.balanceProgress = state.getBalanceProgress();
                filterMaterial.exposureProgress = state.getExposureProgress();
                filterMaterial.saturationProgress = state.getSaturationProgress();
                filterMaterial.vignetteProgress = state.getVignetteProgress();
            }
        }
    }

    @Override
    public void onMaskDecor(MaskDecorPart material) {
        // A mask part is looked up under three independent tags: general mask, rect size and
        // brush. Each state is applied only if it is present and has the expected class.
        KeyframeState sate = getRenderedState(material.getId(), StateStore.MASK_STATE_TAG);
        if (sate instanceof MaskState) {
            MaskState state = (MaskState) sate;
            MaskStyle maskStyle = material.maskStyle;
            if (maskStyle != null) {
                // The interpolated radius is stored in maskRadius, and the same value is passed to
                // setBlurRadius.
                maskStyle.setBlurRadius(maskStyle.maskRadius = state.getMaskRadius());
                maskStyle.needRedraw = true;
                maskStyle.maskAngle = state.getMaskAngle();
                maskStyle.needRedraw = true;
                // The centre point is read as a two-element array, x then y, matching the layout
                // that StateStore.addMaskState builds.
                maskStyle.setLineCenter(state.getLineCentPoint()[0], state.getLineCentPoint()[1]);
                if (maskStyle instanceof MirrorMaskStyle) {
                    MirrorMaskStyle mirrorMaskStyle = (MirrorMaskStyle) maskStyle;
                    mirrorMaskStyle.lineWidth = state.getLineWidth();
                    // lineWidth is first raised to at least maxWidth and then capped at
                    // lineLength, so the cap wins when maxWidth is larger. For example, maxWidth
                    // 50, lineLength 40 and a state width of 30 give 50, then 40.
                    if (mirrorMaskStyle.maxWidth > mirrorMaskStyle.lineWidth) {
                        mirrorMaskStyle.lineWidth = mirrorMaskStyle.maxWidth;
                    }
                    if (mirrorMaskStyle.lineWidth > mirrorMaskStyle.lineLength) {
                        mirrorMaskStyle.lineWidth = mirrorMaskStyle.lineLength;
                    }
                    mirrorMaskStyle.needRedraw = true;
                }
            }
        }

        KeyframeState sateRect = getRenderedState(material.getId(), StateStore.MASK_RECT_STATE_TAG);
        if (sateRect instanceof RectMaskState) {
            RectMaskState state = (RectMaskState) sateRect;
            MaskStyle maskRectStyle = material.maskStyle;
            // The same RectMaskState feeds rect, round and puzzle styles. Rect and round styles
            // take width, height and scale, while puzzle styles take only the scale factors.
            if (maskRectStyle instanceof RectMaskStyle) {
                RectMaskStyle maskStyle = (RectMaskStyle) maskRectStyle;
                maskStyle.width = state.getWidth();
                // Width is capped at offsetX and then raised to at least 230, so the 230 floor
                // wins when offsetX is smaller. For example, offsetX 200 and a state width of 300
                // give 200, then 230.
                if (maskStyle.width > maskStyle.offsetX) {
                    maskStyle.width = maskStyle.offsetX;
                }
                if (maskStyle.width < 230) {
                    maskStyle.width = 230;
                }
                maskStyle.needRedraw = true;
                maskStyle.height = state.getHeight();
                // Height follows the same order as width, capped at offsetY and then floored at
                // 230.
                if (maskStyle.height > maskStyle.offsetY) {
                    maskStyle.height = maskStyle.offsetY;
                }
                if (maskStyle.height < 230) {
                    maskStyle.height = 230;
                }
                maskStyle.needRedraw = true;
                maskStyle.scaleDx = state.getScaleDx();
                maskStyle.scaleDy = state.getScaleDy();
                maskStyle.needRedraw = true;
            }
            if (maskRectStyle instanceof RoundMaskStyle) {
                RoundMaskStyle maskStyle = (RoundMaskStyle) maskRectStyle;
                // Round styles get exactly the same width and height clamping as rect styles.
                maskStyle.width = state.getWidth();
                if (maskStyle.width > maskStyle.offsetX) {
                    maskStyle.width = maskStyle.offsetX;
                }
                if (maskStyle.width < 230) {
                    maskStyle.width = 230;
                }
                maskStyle.needRedraw = true;
                maskStyle.height = state.getHeight();
                if (maskStyle.height > maskStyle.offsetY) {
                    maskStyle.height = maskStyle.offsetY;
                }
                if (maskStyle.height < 230) {
                    maskStyle.height = 230;
                }
                maskStyle.needRedraw = true;
                maskStyle.scaleDx = state.getScaleDx();
                maskStyle.scaleDy = state.getScaleDy();
                maskStyle.needRedraw = true;
            }
            // Puzzle styles ignore the width and height in the state and take only the scale
            // factors.
            if (maskRectStyle instanceof PuzzleMaskStyle) {
                PuzzleMaskStyle maskStyle = (PuzzleMaskStyle) maskRectStyle;
                maskStyle.scaleDx = state.getScaleDx();
                maskStyle.scaleDy = state.getScaleDy();
                maskStyle.needRedraw = true;
            }
        }

        KeyframeState stateMaskBrush = getRenderedState(material.getId(), StateStore.MASK_BRUSH_STATE_TAG);
        if (stateMaskBrush instanceof MaskBrushState) {
            MaskBrushState state = (MaskBrushState) stateMaskBrush;
            // maskBrush is used without a null check, so a brush state must only exist for parts
            // that have a brush.
            MaskBrush maskBrush = material.maskBrush;
            maskBrush.blurRadius = state.getBlurRadius();
            maskBrush.pixelSize = state.getPixelSize();
            maskBrush.zoomSize = state.getZoomSize();
        }
    }

    @Override
    public void onPIPWrapper(RotateHolder material) {
        // The transform is replaced wholesale by the three interpolated matrices, and then the
        // alpha is applied from a separate tag.
        KeyframeState sateTransform = getRenderedState(material.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (sateTransform instanceof TransformState) {
            TransformState state = (TransformState) sateTransform;
            // resetTransMatrix receives the translation, scale and rotation arrays in the same
            // order that StateStore.addTransformState captures them.
            material.getTransform().resetTransMatrix(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
        }

        KeyframeState sateAlpha = getRenderedState(material.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (sateAlpha instanceof PIPState) {
            PIPState state = (PIPState) sateAlpha;
            material.alpha = state.getAlpha();
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor material) {
        KeyframeState sateTransform = getRenderedState(material.getId(), StateStore.SHAPE_TRANSFORM_STATE_TAG);
        if (sateTransform instanceof TransformState) {
            TransformState state = (TransformState) sateTransform;
            material.getTransform().resetTransMatrix(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
        }

        BaseShape shape = material.shapeStyle;
        // Without a shape style, the border and per-rect transforms are skipped, but the outer
        // transform above has already been applied.
        if (shape == null) return;
        if (shape instanceof BorderShape) {
            BorderShape borderStyle = (BorderShape) shape;
            KeyframeState sateBorder = getRenderedState(material.getId(), StateStore.SHAPE_COLOR_STATE_TAG);
            if (sateBorder instanceof ColorShapeState) {
                ColorShapeState state = (ColorShapeState) sateBorder;
                borderStyle.borderColor = state.getBorderColor();
                borderStyle.borderPaint.setColor(borderStyle.borderColor);
                // version is bumped after each of the three border changes, so one apply raises it
                // by three.
                borderStyle.version += 1L;
                borderStyle.borderWidth = state.getBorderWidth();
                borderStyle.borderPaint.setStrokeWidth(borderStyle.borderWidth);
                borderStyle.version += 1L;
                borderStyle.borderRound = state.getBorderRound();
                borderStyle.version += 1L;
            }
        }

        // Each media rect has its own state, keyed by shape.materialId rather than the decor's id.
        // Its tag is suffixed with its list index, e.g. shape_media_transform_0 for the first
        // rect.
        for (MediaRect mediaRect : shape.mediaRects) {
            // indexOf returns the first equal element, so if the same MediaRect object appears
            // twice, both iterations use the index of its first occurrence.
            int index = shape.mediaRects.indexOf(mediaRect);
            KeyframeState sateTransform2 = getRenderedState(shape.materialId,
                    StateStore.SHAPE_MEDIA_TRANSFORM_STATE_TAG + "_" + index);
            if (sateTransform2 instanceof TransformState) {
                TransformState state = (TransformState) sateTransform2;
                mediaRect.transform.resetTransMatrix(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
            }
        }
    }

    @Override
    public void onTextMaterial(TextMaterial material) {
        KeyframeState sate = getRenderedState(material.getId(), StateStore.TEXT_STYLE_STATE_TAG);
        if (sate instanceof TextState) {
            TextState state = (TextState) sate;
            // The whole state is written while updateEnabled is cleared. It is set again only
            // after the renderer choice, followed by one final invalidateText and updateShadow.
            material.updateEnabled = false;
            material.textColor = state.getTextColor();
            material.updateText();
            material.setShadowColor(state.getShadowColor());
            material.setBorderColor(state.getBorderColor());
            material.setBorderAlpha(state.getBorderAlpha());
            material.setBgColor(state.getBgColor());
            material.setBgAlpha(state.getBgAlpha());
            material.bgRound = state.getBgRound();
            material.updateShadow();
            material.dxShadow = state.getDxShadow();
            material.updateText();
            material.dyShadow = state.getDyShadow();
            material.updateText();
            material.setRadiusShadow(state.getRadiusShadow());
            float curveValue = state.getCurveValue();
            material.curveValue = curveValue;
            material.invalidateText();
            material.updateShadow();
            TextLayer renderer = material.textRenderer;
            // 无弯曲时用普通文字层，否则用弯曲文字层
            if (curveValue == 0) {
                // An existing renderer of the right class is kept, and a new one is built only
                // when the class must change. For example, a curve of 0.3 with a TextAnimLayer in
                // place creates a CurvedTextDrawer.
                if (!(renderer instanceof TextAnimLayer)) {
                    TextAnimLayer newTextLayer = new TextAnimLayer(material);
                    material.textRenderer = newTextLayer;
                }
            } else if (!(renderer instanceof CurvedTextDrawer)) {
                CurvedTextDrawer newTextLayer = new CurvedTextDrawer(material);
                material.textRenderer = newTextLayer;
            }
            material.updateEnabled = true;
            material.invalidateText();
            material.updateShadow();
        }
    }

    @Override
    public void onTextWrapper(TextPart material) {
        // Text parts read the same PIP transform and alpha tags as onPIPWrapper, so their stores
        // must be written under those tag names.
        KeyframeState sateTransform = getRenderedState(material.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (sateTransform instanceof TransformState) {
            TransformState state = (TransformState) sateTransform;
            material.getTransform().resetTransMatrix(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
        }

        KeyframeState sateAlpha = getRenderedState(material.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (sateAlpha instanceof PIPState) {
            PIPState state = (PIPState) sateAlpha;
            material.alpha = state.getAlpha();
        }
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial material) {
        // Texture materials have only a transform keyframed; nothing else on them is changed here.
        KeyframeState sateTransform = getRenderedState(material.getId(), StateStore.TEXTURE_TRANSFORM_STATE_TAG);
        if (sateTransform instanceof TransformState) {
            TransformState state = (TransformState) sateTransform;
            material.getTransform().resetTransMatrix(state.getTransMat(), state.getScaleMat(), state.getRotateMat());
        }
    }

    /**
     * 设置访问时间
     *
     * @param time 访问时间
     */
    public void setPlayTime(PlayTime time) {
        this.playTime = time;
    }

    /**
     * 设置最近一个关键帧
     * @param fromKeyframe fromKeyframe
     * @param toKeyframe toKeyframe
     */
    public void setRecentKeyframe(KeyframeMaterial fromKeyframe, KeyframeMaterial toKeyframe) {
        // Passing null for toKeyframe makes every lookup return the from-keyframe state without
        // interpolation. fromKeyframe must be set before any visit.
        this.fromKeyframe = fromKeyframe;
        this.toKeyframe = toKeyframe;
    }

    /**
     * 设置访问时间
     *
     * @param time 访问时间
     */
    @Override
    public void setVisitTime(PlayTime time) {
        this.playTime = time;
    }
}
