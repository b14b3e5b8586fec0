/*
 * Records a sticker event for a picture-in-picture holder only when the judger marks it as neither
 * mixer nor support material. This enforces a fixed priority among the three kinds the judger can
 * report.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

import app.material.RotateHolder;

/**
 * 画中画贴纸收集器
 *
 * 收集画中画贴纸
 */
public class StickerVisitor extends MaterialVisitorAdapter {

    private final IPIPMaterialJudger pipMaterialJudger;
    private final EventRecorder eventRecorder;

    public StickerVisitor(EventRecorder eventRecorder, IPIPMaterialJudger pipMaterialJudger) {
        this.pipMaterialJudger = pipMaterialJudger;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(RotateHolder rotateHolder) {
        // Without a judger nothing is recorded.
        if (pipMaterialJudger == null) {
            return;
        }
        if (pipMaterialJudger.isMixerMaterial(rotateHolder)) {
            // 一键合成优先于三连和贴纸
            return;
        }
        if (pipMaterialJudger.isSupportMaterial(rotateHolder)) {
            // 三连优先于贴纸
            return;
        }
        // The judger returns the sticker name, or null when the holder is not a sticker; only null
        // is excluded, so an empty name still records "贴纸#".
        String stickerName = pipMaterialJudger.isStickerMaterial(rotateHolder);
        if (stickerName != null) {
            eventRecorder.recordEvent("贴纸#" + stickerName);
        }
    }
}
