/*
 * Sets feature flags on the shared EventRecorder while picture-in-picture holders and text parts
 * are visited. The constructor first clears the five flags this visitor owns, so usage is counted
 * only from visits after it is built. After that, visits only add flags and never remove them. The
 * three private checks read the recorder's current flags before asking the judger, so once a flag
 * is set, later holders skip the judger call for that kind. Blending can be flagged by either a
 * picture-in-picture holder or a text part.
 */
package mobi.alriro.sysevent.visitors.feature;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

import app.material.RotateHolder;
import app.material.TextPart;

/**
 * 画中画使用相关收集器
 *
 * 收集画中画
 * 收集备份支撑画中画
 * 收集混合属性
 * 收集画中画混合模式
 * 收集画中画贴纸
 * 收集画中画混合
 * 收集画中画所用文字
 */
public class PIPUsageVisitor extends MaterialVisitorAdapter {

    /**
     * Shared recorder whose feature flags are both read and set here.
     */
    private final EventRecorder eventRecorder;
    /**
     * May be null; then the support, mixer and sticker checks all return false, and only the
     * blending and text flags can be set.
     */
    private final IPIPMaterialJudger pipMaterialJudger;

    public PIPUsageVisitor(EventRecorder eventRecorder, IPIPMaterialJudger pipMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
        // The visitor must be created right before the traversal it measures, since these flags
        // are cleared here and not again.
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_TEXT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BLENDING);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SUPPORT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MIXER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_STICKER);
    }

    private boolean isMixer(RotateHolder rotateHolder){
        if (pipMaterialJudger == null) {
            return false;
        }
        // An already set flag answers true without calling the judger, and the caller then adds
        // the same flag again.
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_MIXER)) {
            return true;
        }
        return pipMaterialJudger.isMixerMaterial(rotateHolder);
    }

    private boolean isSticker(RotateHolder rotateHolder) {
        if (pipMaterialJudger == null) {
            return false;
        }
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_STICKER)) {
            return true;
        }
        // The judger returns a sticker name rather than a boolean; TextUtils.isEmpty treats both
        // null and "" as no sticker.
        return !TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(rotateHolder));
    }

    private boolean isSupport(RotateHolder rotateHolder) {
        if (pipMaterialJudger == null) {
            return false;
        }
        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_SUPPORT)) {
            return true;
        }
        return pipMaterialJudger.isSupportMaterial(rotateHolder);
    }

    @Override
    public void onPIPWrapper(RotateHolder rotateHolder) {
        // Blending counts when the mode is not NORMAL or the alpha is not exactly 1.0 by
        // Float.compare, so NORMAL at alpha 0.99 sets the flag while NORMAL at 1.0 does not.
        if (rotateHolder.blendMode != GLBlendMode.NORMAL || Float.compare(rotateHolder.alpha, 1.0f) != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BLENDING);
        }
        if (isSupport(rotateHolder)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT);
        }
        if (isMixer(rotateHolder)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MIXER);
        }
        if (isSticker(rotateHolder)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER);
        }
    }

    @Override
    public void onTextWrapper(TextPart textPart) {
        // Every visited text part sets the text flag, whatever its blend settings.
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT);
        if (textPart.blendMode != GLBlendMode.NORMAL || Float.compare(textPart.alpha, 1.0f) != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BLENDING);
        }
    }
}
