/*
 * Records effect events from three kinds of visits: blend parts, canvas frame materials and filter
 * materials. Each callback asks the shared group name getter for a name specific to its material
 * kind and records it after the "特效#" prefix. Filter materials also need the judger's approval,
 * because only some filters are effects. Blend and frame visits record whenever the getter is
 * present.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IEffectGroupNameGetter;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;

import app.material.BlendPart;

/**
 * 特效收集器
 *
 * 收集画中画中的特效
 * 收集画布特效
 * 收集片段特效
 */
public class EffectVisitor extends MaterialVisitorAdapter {

    private final IEffectMaterialJudger effectMaterialJudger;
    private final IEffectGroupNameGetter effectGroupNameGetter;
    private final EventRecorder eventRecorder;

    public EffectVisitor(EventRecorder eventRecorder, IEffectMaterialJudger effectMaterialJudger, IEffectGroupNameGetter effectGroupNameGetter) {
        this.effectMaterialJudger = effectMaterialJudger;
        this.effectGroupNameGetter = effectGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }


    @Override
    public void onBlandWrapper(BlendPart blandWrapperPart) {
        // A null getter turns off all three callbacks in this visitor.
        if (effectGroupNameGetter == null) {
            return;
        }
        String effectName = effectGroupNameGetter.getBlendEffectGroupName(blandWrapperPart);
        // The name is recorded unchecked, so a null name becomes the text "null" after the prefix.
        eventRecorder.recordEvent("特效#" + effectName);
    }

    @Override
    public void onCanvasFrameMaterial(FrameMaterial frameMaterial) {
        if (effectGroupNameGetter == null) {
            return;
        }
        String effectName = effectGroupNameGetter.getFrameEffectGroupName(frameMaterial);
        eventRecorder.recordEvent("特效#" + effectName);
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (effectMaterialJudger == null) {
            return;
        }
        if (effectGroupNameGetter == null) {
            return;
        }
        // Filters the judger rejects are left to the plain filter collector, which skips exactly
        // the filters accepted here.
        if (!effectMaterialJudger.isEffectMaterial(filterMaterial)) {
            return;
        }
        String effectName = effectGroupNameGetter.getFilterEffectGroupName(filterMaterial);
        eventRecorder.recordEvent("特效#" + effectName);
    }
}
