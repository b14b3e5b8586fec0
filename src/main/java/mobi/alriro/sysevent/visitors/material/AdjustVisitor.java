/*
 * Records one event for each adjustment slider moved away from its neutral value, but only for
 * filter materials that are adjust filters. The seven progress fields are compared separately, so
 * one adjust material can record anywhere from zero to seven events, each named "调节#" plus the
 * setting.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;

import mobi.alriro.sysevent.EventRecorder;

/**
 * 调节收集器
 *
 * 收集调节
 */
public class AdjustVisitor extends MaterialVisitorAdapter {

    /**
     * Neutral progress value: a field equal to 500 counts as untouched, and any other value, such
     * as 499 or 600, records an event.
     */
    private final static int  DEFAULT_VALUE = 500;
    private final EventRecorder eventRecorder;

    public AdjustVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // Other filter kinds are ignored here and are handled by other visitors.
        if (!(filterMaterial instanceof AdjustFilterMaterial)) {
            return;
        }
        AdjustFilterMaterial adjustFilterMaterial = (AdjustFilterMaterial) filterMaterial;
        // The checks are independent rather than else-if, so sharpen at 600 and contrast at 400
        // record two events.
        if (adjustFilterMaterial.sharpenProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#锐化");
        }
        if (adjustFilterMaterial.exposureProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#曝光度");
        }
        if (adjustFilterMaterial.contrastProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#对比度");
        }
        if (adjustFilterMaterial.brightnessProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#亮度");
        }
        if (adjustFilterMaterial.saturationProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#饱和度");
        }
        if (adjustFilterMaterial.vignetteProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#暗角");
        }
        if (adjustFilterMaterial.balanceProgress != DEFAULT_VALUE) {
            eventRecorder.recordEvent("调节#白平衡");
        }
    }
}
