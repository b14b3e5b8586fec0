/*
 * Records delete flags when a material loses children. BaseObserver's child comparison passes the
 * removed children to onDelChildMaterials, which marks each one. Unlike copy tracking, the kind
 * checks are independent, so one deleted material can set several flags. Material updates and
 * project events themselves are ignored.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;

import java.util.List;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IPIPMaterialJudger;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

/**
 * 删除事件相关观察者
 */
public class DeleteObserver extends BaseObserver {

    private final EventRecorder eventRecorder;
    private final IPIPMaterialJudger pipMaterialJudger;
    private final IVideoMaterialJudger videoMaterialJudger;

    public DeleteObserver(EventRecorder eventRecorder, Material part, IPIPMaterialJudger pipMaterialJudger, IVideoMaterialJudger videoMaterialJudger) {
        super(part);
        this.eventRecorder = eventRecorder;
        this.pipMaterialJudger = pipMaterialJudger;
        this.videoMaterialJudger = videoMaterialJudger;
    }

    @Override
    public BaseObserver createInstance(Material material) {
        // Child observers share this recorder and both judgers.
        return new DeleteObserver(eventRecorder, material, pipMaterialJudger, videoMaterialJudger);
    }

    /**
     * 移除了子素材
     *
     * @param delMaterials 被移除的子素材
     */
    @Override
    public void onDelChildMaterials(List<Material> delMaterials) {
        //如果是因为取消保存到草稿删除的素材，则不记录
        if (TextUtils.equals(ProjectEvent.MATERIAL_CHANGE.label, "cancel_save_to_draft")) {
            return;
        }

        // Each removed child is marked separately; an empty list records nothing.
        for (Material material : delMaterials) {
            markDeleteMaterial(material);
        }


    }

    /**
     * 删除标记
     *
     * @param part 被删除的素材
     */
    private void markDeleteMaterial(Material part) {

        //主素材删除
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DELETE);
        // USED_DELETE is added for every removed child, then every matching kind flag. For
        // example, an audio material that the video judger also accepts gets USED_DELETE,
        // USED_MAIN_VIDEO_DELETE and USED_AUDIO_DELETE.
        if (videoMaterialJudger.isVideoMaterial(part)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_DELETE);
        }

        //文字素材被删除记录
        if (part.getMainMaterial() instanceof TextMaterial) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TEXT_DELETE);
        }

        //支持素材被删除记录
        if (pipMaterialJudger.isSupportMaterial(part)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SUPPORT_DELETE);
        }

        //贴纸素材删除记录
        if (!TextUtils.isEmpty(pipMaterialJudger.isStickerMaterial(part))) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_STICKER_DELETE);
        }

        //删除音频素材
        if (part.getMainMaterial() instanceof AudioMaterial) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_AUDIO_DELETE);
        }
    }


    /**
     * Deletions are seen only through the parent's child comparison, not through the deleted
     * material's own updates.
     */
    @Override
    public void materialUpdated(Material part, MaterialChangeType changeType) {

    }

    @Override
    public void projectXUpdated(ProjectX projectX, ProjectEvent projectHit) {

    }
}
