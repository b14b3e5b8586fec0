/*
 * Sorts filter-like materials into adjust, effect and plain filter usage flags on the shared
 * EventRecorder. Blend wrappers and canvas frames always count as effects. A filter counts only
 * when its parent is a SpaceMaterial, and it is then classed as adjust, effect or plain filter in
 * that order of priority. The constructor clears the three flags so that the effect shortcut in
 * isEffectMaterial starts from a clean state.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;

import app.material.BlendPart;

/**
 * 滤镜使用的记录器
 */
public class FilterUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;
    private final IEffectMaterialJudger filterMaterialJudger;

    public FilterUsageVisitor(EventRecorder eventRecorder, IEffectMaterialJudger filterMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.filterMaterialJudger = filterMaterialJudger;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_ADJUST);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_EFFECT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_FILTER);

    }

    /**
     * Returns false when no judger was supplied, so every non-adjust space filter then counts as a
     * plain filter. Once USED_EFFECT has been set by any earlier visit, the judger is skipped, and
     * every later non-adjust space filter records USED_EFFECT instead of USED_FILTER; for example,
     * a blend wrapper visited first makes all following space filters count as effects.
     */
    private boolean isEffectMaterial(FilterMaterial filterMaterial) {
        if (filterMaterialJudger == null) {
            return false;
        }

        if (eventRecorder.hasFeatureFlags(FeatureEventFlags.EventType.USED_EFFECT)) {
            return true;
        } else {
            return filterMaterialJudger.isEffectMaterial(filterMaterial);
        }
    }

    @Override
    public void onBlandWrapper(BlendPart blandWrapper) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);
    }

    @Override
    public void onCanvasFrameMaterial(FrameMaterial frameMaterial) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (filterMaterial.getParent() == null) {
            return;
        }

        if (filterMaterial.getParent() instanceof SpaceMaterial) {
            if (filterMaterial instanceof AdjustFilterMaterial) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ADJUST);
            } else if (isEffectMaterial(filterMaterial)) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EFFECT);
            } else {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_FILTER);
            }
        }
    }

}
