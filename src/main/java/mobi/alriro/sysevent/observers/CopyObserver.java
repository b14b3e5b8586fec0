/*
 * Records copy flags on a shared EventRecorder when clone and split changes reach any observer in
 * the material tree. A clone adds USED_COPY plus at most one flag for the material's kind. That
 * flag comes from the first check that matches, in this order: parent is the main video layer,
 * main material is text, support material, then sticker. A split removes USED_COPY and then the
 * kind flag, chosen by the same ordered checks.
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
 * 复制事件相关观察者
 */
public class CopyObserver extends BaseObserver {

    /**
     * Shared with every child observer made by createInstance, so flags from the whole tree
     * collect in one recorder.
     */
    private final EventRecorder eventRecorder;
    private final IPIPMaterialJudger pipMaterialJudger;

    public CopyObserver(EventRecorder eventRecorder, Material part, IPIPMaterialJudger pipMaterialJudger) {
        super(part);

        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;

    }

    @Override
    public BaseObserver createInstance(Material material) {
        return new CopyObserver(eventRecorder, material, pipMaterialJudger);
    }

    @Override
    public void materialUpdated(Material part, MaterialChangeType changeType) {
        //复制临时素材
        if (changeType == MaterialChangeType.CLONE_MATERIAL) {


            //记录复制
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            // The checks below return early, so a material that fits several kinds gets only the
            // first. For example, a text material under the video layer records USED_VIDEO_COPY,
            // not USED_TEXT_COPY.
            if (part.getParent() instanceof VideoLayerMaterial) {
                //主视频层的复制记录
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
                return;
            }
            if (part.getMainMaterial() instanceof TextMaterial) {
                //文字的复制事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
                return;
            }

            if (pipMaterialJudger.isSupportMaterial(part)) {
                //支持素材的复制事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
                return;
            }
            // isStickerMaterial returns a string, and any non-empty result counts as a sticker;
            // null or empty does not.
            if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(part))) {
                //贴纸素材的复制事件
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
            }

        }

        //分裂临时素材
        if (changeType == MaterialChangeType.SPLIT_MATERIAL) {
            //清除复制记录
            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            // Undoes the flags the clone branch would have added, using the same order of
            // early-returning checks.
            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_COPY);
            if (part.getParent() instanceof VideoLayerMaterial) {
                //主视频层的复制记录
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COPY);
                return;
            }
            if (part.getMainMaterial() instanceof TextMaterial) {
                //文字的复制事件
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_COPY);
                return;
            }

            if (pipMaterialJudger.isSupportMaterial(part)) {
                //支持素材的复制事件
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_COPY);
                return;
            }
            if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(part))) {
                //贴纸素材的复制事件
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
                eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_COPY);
            }


        }


    }

    /**
     * Project events carry nothing this observer records.
     */
    @Override
    public void projectXUpdated(ProjectX projectX, ProjectEvent projectHit) {

    }
}
