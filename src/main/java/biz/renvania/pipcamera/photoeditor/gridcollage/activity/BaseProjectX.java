/*
 * Defines an abstract project that subclasses must complete with the main video layer, toggles for
 * automatic change notification, export render sizing for a recorder, total duration, an
 * output-type flag and an event recorder. It also stores a watermark handler and a background
 * audio material through plain accessors. A helper finds the first speed-adjustable audio inside a
 * material's merged media children.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import java.util.List;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.RenderSizer;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.BGAudioMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import export.VideoRecorder;
import mobi.alriro.ffplayerlib.core.WatermarkHandler;
import mobi.alriro.sysevent.EventRecorder;
import track.SpeedMedia;

public abstract class BaseProjectX extends ProjectX {
    /**
     * 水印处理对象
     */
    protected WatermarkHandler watermarkHandler;

    /**
     * 背景音乐
     */
    private BGAudioMaterial bgAudioMaterial;

    /**
     * 获取主视频层
     *
     * @return 层素材
     */
    public abstract VideoLayerMaterial getVideoLayer();

    /**
     * 自动通知状态变化
     */
    public abstract void enableAutoNotifyChange();

    /**
     * 禁用自动通知状态变化
     */
    public abstract void disableAutoNotifyChange();

    /**
     * 导出值获取
     *
     * @param videoRecorder videoRecorder
     * @return Size
     */
    public abstract RenderSizer getExportRenderOptions(VideoRecorder videoRecorder);

    /**
     * 获取总时长
     *
     * @return 总时长
     */
    public abstract long getDuration();

    public abstract boolean isOutVideoProject();

    public abstract EventRecorder getEventRecorder();

    /**
     * 从材料中抽离音乐
     *
     * @param material 素材
     * @return 音乐
     */
    public SpeedMedia getAudioFromMaterial(Material material) {
        // The material itself is dereferenced, so it must be non-null. With no media part the
        // method returns null.
        if (material.getMediaPart() != null) {
            List<MediaObject> mediaObjectList = material.getMediaPart().getMergeChild();
            // Children are scanned in list order, and only the first SpeedMedia content is
            // returned. For example, with children [image, SpeedMedia A, SpeedMedia B], A is
            // returned. If nothing matches, the result is null.
            for (MediaObject object : mediaObjectList) {
                if (object.getContent() instanceof SpeedMedia) {
                    return (SpeedMedia) object.getContent();
                }
            }
        }
        return null;
    }

    public BGAudioMaterial getBgAudioMaterial() {
        return bgAudioMaterial;
    }

    public void setBgAudioMaterial(BGAudioMaterial bgAudioMaterial) {
        this.bgAudioMaterial = bgAudioMaterial;
    }

    public WatermarkHandler getWatermarkHandler(){
        return watermarkHandler;
    }

    /**
     * The field is protected, so subclasses may read it directly as well as through this setter.
     */
    public void setWatermarkHandler(WatermarkHandler watermarkHandler){
        this.watermarkHandler = watermarkHandler;
    }
}
