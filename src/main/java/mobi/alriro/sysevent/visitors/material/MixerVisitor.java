/*
 * Records a one-tap composite event for each picture-in-picture holder that the judger marks as
 * mixer material, using the mixer type from the type getter. Both collaborators are required. If
 * either is null, or the type comes back null, nothing is recorded. The event text is "画中画#"
 * followed by the enum constant's string form.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.MixerType;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

import app.material.RotateHolder;

/**
 * 一键合成收集器
 *
 * 收集一键合成
 */
public class MixerVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;
    private final IMixerTypeGetter mixerTypeGetter;
    private final IPIPMaterialJudger pipMaterialJudger;

    public MixerVisitor(EventRecorder eventRecorder, IMixerTypeGetter mixerTypeGetter, IPIPMaterialJudger pipMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.mixerTypeGetter = mixerTypeGetter;
        this.pipMaterialJudger = pipMaterialJudger;
    }

    @Override
    public void onPIPWrapper(RotateHolder rotateHolder) {
        if (pipMaterialJudger == null) {
            return;
        }
        if (mixerTypeGetter == null) {
            return;
        }
        // The judger decides which holders count; the type getter is only asked about holders that
        // pass.
        if (!pipMaterialJudger.isMixerMaterial(rotateHolder)) {
            return;
        }
        MixerType type = mixerTypeGetter.getMixerType(rotateHolder);
        if (type == null) {
            return;
        }
        // Each listed case records its own constant; a constant with no case here records nothing.
        switch (type) {
            case COLOR:
                eventRecorder.recordEvent("画中画#" + MixerType.COLOR);
                break;
            case TEXTURE:
                eventRecorder.recordEvent("画中画#" + MixerType.TEXTURE);
                break;
            case ALBUM_PHOTO:
                eventRecorder.recordEvent("画中画#" + MixerType.ALBUM_PHOTO);
                break;
            case ALBUM_VIDEO:
                eventRecorder.recordEvent("画中画#" + MixerType.ALBUM_VIDEO);
                break;
            case MATERIAL_VIDEO:
                eventRecorder.recordEvent("画中画#" + MixerType.MATERIAL_VIDEO);
                break;
        }
    }
}
