/*
 * Records stretch and move flags for materials whose main material is a BaseCoverMaterial. On each
 * TIMING_CHANGE it compares the material with the duration and start time it cached last time. A
 * changed duration counts as a stretch, flagged by media type and by whether the parent is the
 * main video layer. An unchanged duration with a start shift over 100 ms, outside the video layer,
 * counts as a move. A split removes the stretch flag for the media type. On the video layer, a
 * single child removed and later added back alone is recorded as a video move.
 */
package mobi.alriro.sysevent.observers;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.List;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

public class MoveObserver extends BaseObserver {

    /**
     * Duration cached at construction or at the last TIMING_CHANGE; a different duration next time
     * means the material was stretched.
     */
    private long lastDuration;

    /**
     * Start time cached together with lastDuration, checked only when the duration has not
     * changed.
     */
    private long lastStartTime;

    /**
     * Child removed alone from the video layer, kept until the next single-child addition decides
     * whether it was a move.
     */
    private Material delPart;

    private final EventRecorder eventRecorder;

    public MoveObserver(EventRecorder eventRecorder, Material part) {
        super(part);
        lastDuration = part.getDuration();
        lastStartTime = part.getStartTime();

        this.eventRecorder = eventRecorder;

    }


    @Override
    public BaseObserver createInstance(Material material) {
        return new MoveObserver(eventRecorder, material);
    }

    @Override
    public void materialUpdated(Material part, MaterialChangeType changeType) {
        // Non-cover materials are ignored for every change type.
        if (part.getMainMaterial() instanceof BaseCoverMaterial) {
            if (changeType == MaterialChangeType.TIMING_CHANGE) {
                // For example, a duration change from 3000 to 4500 counts as a stretch even if the
                // start also moved, so no move flag is set for that update.
                if (lastDuration != part.getDuration()) {
                    MediaObject mediaObject = part.getMediaPart();
                    // Without a media path the stretch is not classified, but the cached values
                    // below are still refreshed.
                    if (mediaObject != null && mediaObject.getMediaPath() != null) {
                        MediaPath mediaPath = mediaObject.getMediaPath();
                        //拉伸视频处理
                        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                            if (part.getParent() instanceof VideoLayerMaterial) {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_VIDEO);
                            } else {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_VIDEO);
                            }
                        }
                        //拉伸图片
                        if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                            if (part.getParent() instanceof VideoLayerMaterial) {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_PHOTO);
                            } else {
                                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_PHOTO);
                            }
                        }
                        //拉伸音乐
                        if (mediaPath.getMediaType() == MediaPath.MediaType.AUDIO) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_MUSIC);

                        }
                        //拉伸GIF
                        if (mediaPath.getMediaType() == MediaPath.MediaType.GIF || mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_GIF);

                        }
                    }
                } else {
                    //素材位置移动处理
                    if (!(part.getParent() instanceof VideoLayerMaterial)) {
                        // For example, a start shift from 5000 to 5080 ms is within 100 and
                        // ignored, while 5000 to 5200 sets USED_MATERIAL_MOVE. Materials on the
                        // main video layer are never flagged here.
                        if (Math.abs(lastStartTime - part.getStartTime()) > 100L) {//ms
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_MOVE);
                        }
                    }
                }
                // Refreshed after every cover TIMING_CHANGE, so the next comparison is against
                // this update rather than the values seen at construction.
                lastDuration = part.getDuration();
                lastStartTime = part.getStartTime();
            }

            //记录分裂后的时间改变
            if (changeType == MaterialChangeType.SPLIT_MATERIAL) {
                // Removes the stretch flag for this media type, using the same layer test as
                // above; the cached timing is left unchanged.
                MediaObject mediaObject = part.getMediaPart();
                if (mediaObject != null && mediaObject.getMediaPath() != null) {
                    MediaPath mediaPath = mediaObject.getMediaPath();
                    //拉伸视频处理
                    if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                        if (part.getParent() instanceof VideoLayerMaterial) {
                            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_VIDEO);
                        } else {
                            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_VIDEO);
                        }
                    }
                    //拉伸图片
                    if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                        if (part.getParent() instanceof VideoLayerMaterial) {
                            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PULL_PHOTO);
                        } else {
                            eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PIP_PULL_PHOTO);
                        }
                    }
                    //拉伸音乐
                    if (mediaPath.getMediaType() == MediaPath.MediaType.AUDIO) {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_MUSIC);

                    }
                    //拉伸GIF
                    if (mediaPath.getMediaType() == MediaPath.MediaType.GIF || mediaPath.getMediaType() == MediaPath.MediaType.WEBP) {
                        eventRecorder.delFeatureEventFlags(FeatureEventFlags.EventType.USED_PULL_GIF);

                    }
                }
            }

        }
    }

    @Override
    public void projectXUpdated(ProjectX projectX, ProjectEvent projectHit) {

    }

    @Override
    public void onAddChildMaterials(List<Material> materials) {
        //素材移动
        if (materials.size() == 1) {
            // Only a single-child addition is considered; a batch addition leaves delPart
            // untouched.
            if (delPart != null) {
                //判断是否移除的是同一个（看上去像是在做移动）
                if (materials.get(0) == delPart) {
                    // Compared by identity, so the added child must be the same object that was
                    // removed.
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_MOVE);
                    //如果不是，视作两个操作，清除事件
                } else {
                    // A different material means the removal and the addition were separate
                    // actions.
                    delPart = null;
                }
            }
        }

    }

    @Override
    public void onDelChildMaterials(List<Material> materials) {
        // Only the observer of the video layer tracks removals; elsewhere delPart stays null and
        // onAddChildMaterials records nothing.
        if (!(materialPart instanceof VideoLayerMaterial)) {
            return;
        }
        // A batch removal neither replaces nor clears an earlier single delPart.
        if (materials.size() == 1) {
            delPart = materials.get(0);
        }
    }
}
