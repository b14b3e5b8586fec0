/*
 * Records a one-tap triple event for each picture-in-picture holder the judger reports as support
 * material, named through the support name getter.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;
import mobi.alriro.sysevent.interf.ISupportNameGetter;

import app.material.RotateHolder;

/**
 * 一键三连收集器
 *
 * 收集一键三连
 */
public class SupportVisitor extends MaterialVisitorAdapter {

    private final IPIPMaterialJudger pipMaterialJudger;
    private final ISupportNameGetter supportNameGetter;
    private final EventRecorder eventRecorder;

    public SupportVisitor(EventRecorder eventRecorder, IPIPMaterialJudger pipMaterialJudger, ISupportNameGetter supportNameGetter) {
        this.pipMaterialJudger = pipMaterialJudger;
        this.supportNameGetter = supportNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(RotateHolder rotateHolder) {
        // Only the judger is null-checked; the name getter is called directly, so it must be
        // non-null whenever a support holder is visited.
        if (pipMaterialJudger == null) {
            return;
        }
        if (pipMaterialJudger.isSupportMaterial(rotateHolder)) {
            String supportName = supportNameGetter.getSupportName(rotateHolder);
            // The name is not checked, so a null name is recorded as "一键三连#null".
            eventRecorder.recordEvent("一键三连#" + supportName);
        }
    }
}
