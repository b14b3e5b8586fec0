/*
 * Works out how long a collage project lasts and whether it exports as a photo or a video, based
 * on the media it holds. updateProjectTime is the entry point. It measures the longest video/GIF
 * layer, the longest background audio and the template length (findDurationRange), picks and
 * clamps the duration and the output type (affirmTime), and then writes that duration as the end
 * time of every layer, space, the layout and the background audio (syncAllMaterialDuration). The
 * user setters only change the duration, the type and the autoTimed flag; they take effect on the
 * next updateProjectTime call. A listener is told when the output type changes.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.BGAudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.MyLayoutMaterial;

import camera.CameraMediaPart;

import java.util.ArrayList;
import java.util.List;

import track.SpeedMedia;

public class ProjectTime {
    private MyProjectX myProjectX;
    /**
     * 时长，单位为毫秒
     */
    private long duration;

    /**
     * 左右调节，手动调节时长的最大值
     */
    private long maxDuration;

    /**
     * 左右调节，手动调节时长的最小值
     */
    private long minDuration;

    /**
     * 最长的视频时长
     */
    private long maxVideoDuration;

    /**
     * Longest total source duration among the background audio materials on the root, in ms; set
     * to 0 when there is none. It is recomputed on each findDurationRange.
     */
    private long maxAudioDuration;

    /**
     * 模板时长
     */
    private long templateDuration;

    /**
     * 导出类型
     */
    private ProjectOutType projectOutType = ProjectOutType.PHOTO;

    /**
     * 是否是时长自适应，默认自适应
     */
    private boolean autoTimed = true;

    /**
     * Called from updateProjectTime only when that call changes projectOutType; it may be null.
     */
    private MyProjectX.OutTypeChangeListener outTypeChangeListener;

    public enum ProjectOutType {
        VIDEO,
        PHOTO,
    }

    /**
     * 静态图片导出时长
     */
    public static final long DEF_DURATION = 15000L;

    /**
     * 默认最大时长
     */
    public static final long DEF_MAX_DURATION = 30000L;

    /**
     * 模板时长之后追加的静止时长
     */
    public static final long TEMPLATE_STILL_DURATION = 3000L;

    /**
     * Every duration field starts at 0 and the type starts as PHOTO until updateProjectTime is
     * called for the first time.
     */
    public ProjectTime(MyProjectX myProjectX) {
        this.myProjectX = myProjectX;
    }


    /**
     * 确定时长
     */
    private void affirmTime() {
        // In auto mode, duration and type are rebuilt from the measured media on every call. In
        // manual mode the user's duration is kept, but the type is forced to VIDEO.
        if (autoTimed) {
            // 自适应模式
            if (maxVideoDuration == 0L && maxAudioDuration == 0L) {

                // 没有视频和音频
                if (templateDuration == 0L) {
                    // 静态
                    projectOutType = ProjectOutType.PHOTO;
                    duration = DEF_DURATION;
                } else {
                    // 动态
                    projectOutType = ProjectOutType.VIDEO;
                    // Example: template 2000 with no video or audio gives 2000 + 3000 = 5000. The
                    // clamp range is min 2000 and max 30000, so the result stays 5000.
                    duration = templateDuration + TEMPLATE_STILL_DURATION;
                }
            } else {
                // 有视频或音频
                duration = DEF_DURATION;
                // Even with media present, auto mode starts from the fixed 15000 rather than the
                // longest clip. Example: the longest video is 10000 and the template is 4000, so
                // 15000 is clamped down to maxDuration 10000.
                projectOutType = ProjectOutType.VIDEO;
            }
        } else {
            // 非自适应模式
            projectOutType = ProjectOutType.VIDEO;
        }

        // 防护
        if (duration < minDuration) {
            // The min clamp runs first and the max clamp second. findDurationRange keeps
            // maxDuration at or above minDuration, so the result always falls inside [min, max],
            // and a manual value is forced into that range too.
            duration = minDuration;
        }
        if (duration > maxDuration) {
            duration = maxDuration;
        }
    }

    /**
     * 查找工程时长的范围
     */
    private void findDurationRange() {
        // 找最长的视频
        maxVideoDuration = getMaxVideoSourceTime();
        // 背景音乐最长的
        maxAudioDuration = getMaxBgAudioSourceTime();
        // 找模板时长作为最小时长
        minDuration = templateDuration = myProjectX.getLayoutMaterial().getTemplate().getDuration();

        // The minimum is always the template length, so a template longer than every clip still
        // sets the lower bound.
        if (maxVideoDuration == 0 && maxAudioDuration == 0) {
            // 静态默认30秒
            maxDuration = DEF_MAX_DURATION;
        } else {
            maxDuration = Math.max(maxAudioDuration, maxVideoDuration);
        }

        if (minDuration > maxDuration) {
            // Example: video 8000 with template 12000 raises the maximum to 12000, so min never
            // exceeds max.
            maxDuration = minDuration;
        }

    }

    /**
     * 获取背景音乐的最大时长
     */
    private long getMaxBgAudioSourceTime() {
        // 背景音乐最长的
        long maxTime = 0;
        CompositeMaterial rootMaterial = myProjectX.getRootMaterial();
        // Looks only at the direct children of the root. Materials that getAudioFromMaterial maps
        // to null are skipped, so the method returns 0 when no background audio is found.
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            Material material = rootMaterial.getChild(i);
            SpeedMedia speedMedia = myProjectX.getAudioFromMaterial(material);
            if (speedMedia != null) {
                long sourceTime = speedMedia.getSource().getTotalDuration();
                if (maxTime < sourceTime) {
                    maxTime = sourceTime;
                }
            }
        }

        return maxTime;
    }

    /**
     * 找出最长的视频素材的时长
     */
    private long getMaxVideoSourceTime() {
        long maxTime = 0;
        CompositeMaterial layoutCompositeMaterial = myProjectX.getLayoutMaterial();

        for (int i = 0; i < layoutCompositeMaterial.getChildSize(); i++) {
            Material material = layoutCompositeMaterial.getChild(i);
            // Only SpaceMaterial children of the layout are searched, one level of layers deep;
            // other child types add nothing.
            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                for (int j = 0; j < spaceMaterial.getChildSize(); j++) {
                    Material layerMaterial = spaceMaterial.getChild(j);
                    MediaObject mediaObject = layerMaterial.getMediaPart();
                    // Live camera parts are left out, and of the rest only VIDEO and GIF types
                    // count, so still images never stretch the project.
                    if (mediaObject != null && !(mediaObject instanceof CameraMediaPart)) {
                        MediaPath.MediaType type = mediaObject.getMediaPath().getMediaType();
                        if (type == MediaPath.MediaType.VIDEO || type == MediaPath.MediaType.GIF) {
                            // 找最大的时长
                            long sourceTime = mediaObject.getSource().getTotalDuration();
                            // The space's delay is added to the clip's length. Example: a 6000 ms
                            // video in a space delayed by 500 ends at 6500.
                            long lastTime = sourceTime + spaceMaterial.getDelayUpdateTime();
                            if (maxTime < lastTime) {
                                maxTime = lastTime;
                            }
                        }

                    }
                }
            }
        }
        return maxTime;
    }

    /**
     * 同步所有素材的持续时长
     */
    private void syncAllMaterialDuration() {
        // Every timed element ends at the same value. Layout children that are not SpaceMaterial
        // keep their existing end times.
        long value = duration;
        MyLayoutMaterial layoutMaterial = myProjectX.getLayoutMaterial();
        for (int i = 0; i < layoutMaterial.getChildSize(); i++) {
            Material material = layoutMaterial.getChild(i);
            if (material instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) material;
                for (int j = 0; j < spaceMaterial.getChildSize(); j++) {
                    Material layerMaterial = spaceMaterial.getChild(j);
                    layerMaterial.setEndTime(value);
                    if (layerMaterial.getMediaPart() != null) {
                        layerMaterial.getMediaPart().setEndTime(value);
                    }
                }
                spaceMaterial.setEndTime(value);
            }
        }
        layoutMaterial.setEndTime(value);

        CompositeMaterial rootMaterial = myProjectX.getRootMaterial();
        List<BGAudioMaterial> audioList = new ArrayList<>();

        // The background audio on the root is collected first and updated afterwards. Each item is
        // reset to start at 0 and end at the project duration.
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            Material rootChild = rootMaterial.getChild(i);
            if (rootChild instanceof BGAudioMaterial) {
                audioList.add((BGAudioMaterial) rootChild);
            }
        }

        for (BGAudioMaterial musicTrackMaterial : audioList) {
            if (musicTrackMaterial != null) {
                musicTrackMaterial.setStartTime(0);
                musicTrackMaterial.setEndTime(value);
            }
        }

    }

    public long getDuration() {
        return duration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public ProjectOutType getProjectType() {
        return projectOutType;
    }

    /**
     * Reads the values measured by the last findDurationRange, not projectOutType. It is therefore
     * true before the first update and can differ from a type the user has chosen.
     */
    public boolean isOutPhoto() {
        return maxVideoDuration == 0 && maxAudioDuration == 0 && templateDuration == 0;
    }

    public void setOutTypeChangeListener(MyProjectX.OutTypeChangeListener outTypeChangeListener) {
        this.outTypeChangeListener = outTypeChangeListener;
    }

    /**
     * 刷新项目时长
     */
    public void updateProjectTime() {
        // The type is captured before the recompute so the listener below fires only when the type
        // really changes.
        ProjectOutType preType = getProjectType();
        findDurationRange();
        affirmTime();
        syncAllMaterialDuration();
        if (preType != getProjectType() && outTypeChangeListener != null) {
            outTypeChangeListener.onChange(getProjectType());
        }
    }

    /**
     * 当用户手动调节时长
     */
    public void userSetDuration(long value) {
        // No range check is done here. The value is clamped to [min, max] and applied to the
        // materials only on the next updateProjectTime call, which then keeps it because auto mode
        // is now off.
        this.duration = value;
        autoTimed = false;
    }

    /**
     * 是否使用视频
     */
    public boolean isUseVideo() {
        // True when at least one non-camera VIDEO or GIF layer had a nonzero length at the last
        // measurement.
        return maxVideoDuration != 0;
    }

    /**
     * 用户选择导出格式
     */
    public void userSetProjectType(ProjectOutType type) {
        // In auto mode, choosing VIDEO can be overwritten by the next updateProjectTime, because
        // affirmTime sets the type again. PHOTO turns auto mode back on, so a duration the user
        // set by hand is dropped on the next update.
        this.projectOutType = type;
        // 当设置图片模式，则都时长适应模式重置
        if (type == ProjectOutType.PHOTO) {
            autoTimed = true;
        }
    }
}
