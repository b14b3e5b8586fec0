/*
 * Records plain filter usage, named by the filter group getter, for filter materials that are
 * neither effects nor adjustments. The effect test uses the same kind of judger as the effect
 * collector, so with a shared judger each filter is counted by at most one of the two.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IEffectMaterialJudger;
import mobi.alriro.sysevent.interf.IFilterGroupNameGetter;

/**
 * 滤镜等收集器
 *
 * 收集滤镜
 * 收集画布滤镜
 * 收集片段滤镜
 * 收集画中画滤镜
 */
public class FilterVisitor extends MaterialVisitorAdapter {

    private final IEffectMaterialJudger effectMaterialJudger;
    private final IFilterGroupNameGetter filterGroupNameGetter;
    private final EventRecorder eventRecorder;

    public FilterVisitor(EventRecorder eventRecorder, IEffectMaterialJudger effectMaterialJudger, IFilterGroupNameGetter filterGroupNameGetter) {
        this.effectMaterialJudger = effectMaterialJudger;
        this.filterGroupNameGetter = filterGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // Both collaborators are required; if either is null, no filter is recorded at all, not
        // even non-effect ones.
        if (effectMaterialJudger == null) {
            return;
        }
        if (filterGroupNameGetter == null) {
            return;
        }

        if (effectMaterialJudger.isEffectMaterial(filterMaterial) || filterMaterial instanceof AdjustFilterMaterial) {
            // 特效滤镜以及调节单独走她们的收集器，此处忽略
            return;
        }
        String filterName = filterGroupNameGetter.getFilterGroupName(filterMaterial);
        // Null or empty names are dropped, so a filter without a known group leaves no event.
        if (TextUtils.isEmpty(filterName)) {
            return;
        }
        eventRecorder.recordEvent("滤镜#" + filterName);
    }
}
