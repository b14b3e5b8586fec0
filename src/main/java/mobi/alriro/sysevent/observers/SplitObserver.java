/*
 * Records split flags on the shared recorder whenever a SPLIT_MATERIAL change reaches an observer
 * in the material tree. Every split adds USED_SPLIT. Each of the four checks that follow then adds
 * its own flag independently, so one split can record several. For example, a text material
 * directly under the video layer gets USED_SPLIT, USED_EDIT_PAGE_SPLIT and USED_TEXT_SPLIT. Other
 * change types and all project events are ignored.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;

/**
 * 分裂事件相关观察者
 */
public class SplitObserver extends BaseObserver {

    private final EventRecorder eventRecorder;
    private final IPIPMaterialJudger pipMaterialJudger;

    public SplitObserver(EventRecorder eventRecorder, Material part, IPIPMaterialJudger pipMaterialJudger) {
        super(part);

        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
    }

    @Override
    public BaseObserver createInstance(Material material) {
        // Child observers reuse this recorder and judger, so splits anywhere below the root set
        // flags in the same recorder.
        return new SplitObserver(eventRecorder, material, pipMaterialJudger);
    }

    @Override
    public void materialUpdated(Material part, MaterialChangeType changeType) {
        //分裂临时素材
        if (changeType == MaterialChangeType.SPLIT_MATERIAL) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPLIT);

            if (part.getParent() instanceof VideoLayerMaterial) {
                //编辑页分裂事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_EDIT_PAGE_SPLIT);
            }
            if (part.getMainMaterial() instanceof TextMaterial) {
                //文字的分裂事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_SPLIT);
            }

            if (pipMaterialJudger.isSupportMaterial(part)) {
                //支持素材的分裂事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_SPLIT);
            }
            // Any non-empty string from isStickerMaterial counts as a sticker; null or empty does
            // not.
            if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(part))) {
                //贴纸的分裂事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_SPLIT);
            }

        }

    }

    @Override
    public void projectXUpdated(ProjectX projectX, ProjectEvent projectHit) {

    }
}
