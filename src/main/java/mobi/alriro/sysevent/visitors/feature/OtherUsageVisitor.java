/*
 * Records which editing features a project uses by walking its material tree and setting feature
 * flags on a shared EventRecorder. Like the class comment says, a flag means the feature was used
 * at least once. It does not count how often. The constructor first clears every flag this visitor
 * can set, so the result reflects only the current walk. Each overridden callback inspects one
 * kind of node (root, video layer, texture, animation, mask, speed or shape) and adds flags from
 * its properties. onTextureMaterial also keeps running counts of album photos and videos that sit
 * on a video layer. submitEventResults must be called after the walk, because it turns those
 * counts into the media-mix flags and buckets the saved duration.
 */
package mobi.alriro.sysevent.visitors.feature;

import android.text.TextUtils;

import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPartGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import shape.decor.BaseShape;
import shape.decor.BorderShape;
import shape.decor.FrameShape;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.MixerType;
import mobi.alriro.sysevent.interf.IMixerTypeGetter;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

import track.MediaClip;
import track.SpeedMedia;

/**
 * 特性有使用，没有统计次数，只要使用就是算一次
 */
public class OtherUsageVisitor extends MaterialVisitorAdapter {

    /**
     * Reference values used with Float.compare, which tests exact equality. A clip counts as
     * volume-adjusted only if its effective volume is not exactly 1.0f, and a speed decor counts
     * only if its multiple is not exactly 1.0f. So 0.999f already counts as a change.
     */
    private static final float NO_VOLUME = 0.0f;
    private static final float DEFAULT_VOLUME = 1.0f;
    private static final float DEFAULT_SPEED = 1.0f;

    /**
     * 用图片导入作为封面图的特征
     */
    public final static String COVER_IMPORT_NAME = "cover_import_";

    /**
     * Shared sink for all flags. The constructor resets its flags, so any flags of these types
     * that were set on the recorder before this visitor was built are lost.
     */
    private final EventRecorder eventRecorder;
    /**
     * May be null. Every use below checks for null first, and without it the animation, reverse
     * and watermark checks are skipped.
     */
    private final IVideoMaterialJudger videoMaterialJudger;
    /**
     * May be null. onTextureMaterial then skips mixer classification, so photoSum and videoSum
     * stay zero and submitEventResults sets no media-mix flag.
     */
    private IMixerTypeGetter mixerTypeGetter;
    /**
     * Both counters live for the life of this instance and are never reset. Reusing one visitor
     * for a second walk adds the new counts to the old ones.
     */
    private int photoSum; //图片片段总数
    private int videoSum; //视频片段总数

    /**
     * The clearing below must happen before any callback runs. The callbacks only ever add flags
     * and never remove them, so without it a stale flag from an earlier project would survive into
     * this one.
     */
    public OtherUsageVisitor(EventRecorder eventRecorder, IVideoMaterialJudger videoMaterialJudger, IMixerTypeGetter mixerTypeGetter) {
        this.videoMaterialJudger = videoMaterialJudger;
        this.mixerTypeGetter = mixerTypeGetter;
        this.eventRecorder = eventRecorder;
        // 设置初始状态
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_ALL_TRANSITION);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SPEED);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_ZOOM);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_VOLUME);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_COLOR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_TEXTURE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MATERIAL_VIDEO);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_FLIP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MIRROR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_ANIM);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_REVERSE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_WATER_MARK);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_1_1);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_4_5);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_16_9);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_9_16);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_4_3);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SCALE_OTHER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_DURATION_30S);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_DURATION_30S_3MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_DURATION_3MIN_10MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_DURATION_10MIN_UP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S_3MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_3MIN_10MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_10MIN_30MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30MIN_1H30MIN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_1H30MIN_UP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SHAPE_FRAME);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_SHAPE_COLOR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_MASK);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_BLUR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_MOSAIC);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_B_W);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_ZOOM);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_BLOOD);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_COLOR_OVERLAY);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_MASK_HUE_EXCLUDE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_CROP);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_IN);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_OUT);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_FREE);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_IMAGE_COVER);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_VIDEO_COVER);
    }

    private boolean isGlobalVolume(VideoLayerMaterial videoLayerMaterial) {
        for (int index = 0; index < videoLayerMaterial.getChildSize(); index++) {
            Material material = videoLayerMaterial.getChild(index).getMainMaterial();
            SpeedMedia media = getAudioMediaPart(material);
            if (media != null) {
                float volume = media.muted ? NO_VOLUME : media.volume;
                int equal = Float.compare(volume, NO_VOLUME);
                if (equal != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    private SpeedMedia getAudioMediaPart(Material material) {
        if (videoMaterialJudger != null && !videoMaterialJudger.isVideoMaterial(material)) {
            return null;
        }
        MediaObject mediaObj = material.getMediaPart();
        if (mediaObj instanceof MediaClip) {
            MediaClip clip = (MediaClip) mediaObj;
            for (int i = 0; i < clip.getChildSize(); i++) {
                MediaObject child = clip.getMedia(i);
                if (child.getContent() instanceof SpeedMedia) {
                    return (SpeedMedia) child.getContent();
                }
            }
        }
        return null;
    }

    /**
     * The general curve-animation flag is set before the type check. A material whose type is null
     * still counts as a curve animation, but it gets no direction flag.
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial material) {
        // 曲线动画使用
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM);
        AnimateMaterial.AnimationType type = material.getAnimationType();
        if (type == null) {
            return;
        }
        // Each listed type adds one direction flag on top of the general one. A type not listed
        // here adds nothing more.
        switch (type) {
            case IN:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_IN);
                break;
            case OUT:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_OUT);
                break;
            case FREE:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_CURVE_ANIM_FREE);
                break;
        }
    }

    /**
     * Maps each brush type one-to-one onto its mask flag. A decor without a brush is ignored
     * entirely.
     */
    @Override
    public void onMaskDecor(MaskDecorPart maskDecor) {
        MaskBrush mask = maskDecor.maskBrush;
        if (mask == null) {
            return;
        }
        MaskBrush.BrushType brushType = mask.brushType;
        // brushType must be non-null here, because a switch on a null enum reference throws
        // NullPointerException. A brush type not listed adds no flag.
        switch (brushType) {
            case MASK:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_MASK);
                break;
            case BLUR:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_BLUR);
                break;
            case MOSAIC:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_MOSAIC);
                break;
            case B_W:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_B_W);
                break;
            case ZOOM:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_ZOOM);
                break;
            case BLOOD:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_BLOOD);
                break;
            case COLOR_OVERLAY:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_COLOR_OVERLAY);
                break;
            case HUE_EXCLUDE:
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MASK_HUE_EXCLUDE);
                break;
        }
    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
        // A multiple of 1.0 is normal playback. For example, 1.5 or 0.5 sets USED_SPEED, while
        // exactly 1.0f does not.
        if (Float.compare(playSpeedDecor.speedMultiple, DEFAULT_SPEED) != 0) {
            // 倍速使用
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SPEED);
        }
    }

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        // The ratio is matched within ±0.01 of each preset: 1 for 1:1, 0.8 for 4:5, 1.777… for
        // 16:9, 0.5625 for 9:16 and 1.333… for 4:3. The windows do not overlap, so exactly one
        // scale flag is set. For example, 0.5625 lands in 9:16, while 0.75 matches none and falls
        // through to USED_SCALE_OTHER.
        float ratio = rootMaterial.getShape().aspectRatio;
        if (Math.abs(ratio - 1) < 0.01f) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_1_1);
        } else if (Math.abs(ratio - 0.8f) < 0.01f) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_4_5);
        } else if (Math.abs(ratio - 1.7777777777f) < 0.01f) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_16_9);
        } else if (Math.abs(ratio - 0.5625f) < 0.01f) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_9_16);
        } else if (Math.abs(ratio - 1.3333333333f) < 0.01f) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_4_3);
        } else {
            // 其他比例
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE_OTHER);
        }
        // 时间区间
        long duration = rootMaterial.getDuration();
        // The buckets are half-open, with thresholds of 30 000, 180 000 and 600 000, which fits
        // milliseconds as the bucket names imply. Exactly 30 000 is not below 30 000, so it goes
        // to the 30S–3MIN bucket. Only one duration flag is set per call.
        if (duration < 30 * 1000L) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_30S);
        } else if (duration < 3 * 60 * 1000L) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_30S_3MIN);
        } else if (duration < 10 * 60 * 1000L){
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_3MIN_10MIN);
        } else {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_DURATION_10MIN_UP);
        }
        // 封面
        for (int index = 0; index < rootMaterial.getChildSize(); index++) {
            // Only direct children of the root are checked. Every CoverMaterial child with a
            // non-empty path adds a cover flag, so with several covers both cover flags can end up
            // set.
            Material material = rootMaterial.getChild(index);
            if (material instanceof CoverMaterial) {
                CoverMaterial coverMaterial = (CoverMaterial) material;
                if (coverMaterial.getMediaPart() != null) {
                    String filePath = coverMaterial.getMediaPart().getMediaPath().getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        // The match is a substring test anywhere in the path. For example, a path
                        // whose file name starts with cover_import_ sets USED_IMAGE_COVER. Any
                        // other non-empty path counts as a video cover, and an empty or null path
                        // adds neither flag.
                        if (filePath.contains(COVER_IMPORT_NAME)) {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_IMAGE_COVER);
                        } else {
                            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VIDEO_COVER);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        // The two checks are independent rather than else-if, so each matching type adds its own
        // flag. A null style matches neither check, because instanceof is false for null.
        BaseShape shape = shapeDecor.shapeStyle;
        if (shape instanceof BorderShape) {
            // 描边，颜色风格
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SHAPE_COLOR);
        }
        if (shape instanceof FrameShape) {
            // 边框相片
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SHAPE_FRAME);
        }
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial coverMaterial) {
        // The zoom check runs before the null-group return below. A texture with no media group
        // therefore still reports zoom.
        if (coverMaterial.getTransform().isPosted()) {
            // 同时具有缩放和移动功能
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ZOOM);
        }
        // 变速媒体
        MediaPartGroup group = coverMaterial.getTextureMediaPart();
        // Returning here skips everything after it for this material: the mixer type, flip,
        // mirror, animation and reverse checks.
        if (group == null) {
            return;
        }
        for (int index = 0; index < group.getChildSize(); index++) {
            MediaObject mediaObj = group.getMedia(index);
            if (mediaObj.getContent() instanceof SpeedMedia) {
                SpeedMedia media = (SpeedMedia) mediaObj.getContent();
                // A muted clip is treated as volume 0, which differs from DEFAULT_VOLUME and so
                // sets USED_VOLUME. An unmuted clip at 0.5 also sets it, and only an unmuted clip
                // at exactly 1.0 does not. One differing clip in the group is enough.
                float volume = media.muted ? NO_VOLUME : media.volume;
                if (Float.compare(volume, DEFAULT_VOLUME) != 0) {
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_VOLUME);
                }
            }
        }
        if (mixerTypeGetter != null) {
            MixerType mixerType = mixerTypeGetter.getMixerType(coverMaterial);
            // This return leaves the whole method. Flip, mirror, animation and reverse are
            // therefore not recorded for a material the getter cannot classify.
            if (mixerType == null) {
                // 不支持此素材的判断
                return;
            }
            switch (mixerType) {
                case COLOR:
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_COLOR);
                    break;
                case TEXTURE:
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_TEXTURE);
                    break;
                case ALBUM_PHOTO:
                    // Album media count toward photoSum or videoSum only when the material's
                    // direct parent is a VideoLayerMaterial, so the same media placed elsewhere is
                    // not counted. These counts are read later by submitEventResults.
                    if (coverMaterial.getParent() instanceof VideoLayerMaterial) {
                        photoSum++;
                    }
                    break;
                case ALBUM_VIDEO:
                    if (coverMaterial.getParent() instanceof VideoLayerMaterial) {
                        videoSum++;
                    }
                    break;
                case MATERIAL_VIDEO:
                    eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MATERIAL_VIDEO);
                    break;
            }
        }

        // Flip and mirror are read from separate properties, so a material can set both flags.
        if (coverMaterial.isTextureFlip()) {
            // 翻转使用
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_FLIP);
        }
        if (coverMaterial.isTextureMirror()) {
            // 镜像使用
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MIRROR);
        }
        // Both the animation check and the reverse check are delegated to the judger and are
        // skipped when it is null.
        if (videoMaterialJudger != null && videoMaterialJudger.hasAnim(coverMaterial)) {
            // 入场/出场/组合动画
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ANIM);
        }
        if (videoMaterialJudger != null && videoMaterialJudger.isReverse(coverMaterial)) {
            // 倒放使用
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_REVERSE);
        }
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        // 所有转场使用
        int transNum = 0;
        // Transitions are counted through getMaterialSize/getMaterial, while the clip count below
        // uses getChildSize/getChild. The two counts come from different accessors of the layer.
        for (int index = 0; index < videoLayerMaterial.getMaterialSize(); index++) {
            Material material = videoLayerMaterial.getMaterial(index);
            if (material instanceof VideoTransMaterial) {
                ++transNum;
            }
        }
        // 仅主视频轨上素材数量>2, 转场数量=主视频轨上素材数量-1
        int nSize = videoLayerMaterial.getChildSize();
        // This needs at least three clips and at least one transition fewer than the clip count.
        // For example, 4 clips with 3 transitions sets USED_ALL_TRANSITION, and 4 clips with 2
        // does not. Once nSize > 2, the bound already forces transNum to be 2 or more, so transNum
        // > 0 adds nothing.
        if (nSize > 2 && transNum > 0 && transNum >= nSize - 1) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_ALL_TRANSITION);
        }
        // 统计片段数量
        int videoCount = 0;
        int photoCount = 0;
        // Each child is counted from the media type of its path. A child without a media part or
        // path, or with any other type, is counted as neither video nor photo.
        for (int i = 0; i < videoLayerMaterial.getChildSize(); i++) {
            Material child = videoLayerMaterial.getChild(i);
            MediaObject mediaObject = child.getMediaPart();
            if (mediaObject != null && mediaObject.getMediaPath() != null
                    && mediaObject.getMediaPath().getMediaType() == MediaPath.MediaType.VIDEO) {
                videoCount++;
            }
            if (mediaObject != null && mediaObject.getMediaPath() != null
                    && mediaObject.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {
                photoCount++;
            }
        }
        // The buckets are 1, 2–5, 6–10 and more than 10. For example, 7 videos sets
        // USED_MAIN_VIDEO_6_10 and 11 sets USED_MAIN_VIDEO_10_UP. A count of zero sets no video
        // flag.
        if (videoCount != 0) {
            if (videoCount == 1) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_1);
            } else if (videoCount <= 5) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_2_5);
            } else if (videoCount <= 10) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_6_10);
            } else {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_VIDEO_10_UP);
            }
        }
        // 图片素材数量
        if (photoCount != 0) {
            // Same buckets as the videos. For example, 3 photos sets USED_MAIN_PHOTO_2_5, and a
            // layer with no photos sets no photo flag.
            if (photoCount == 1) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_1);
            } else if (photoCount <= 5) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_2_5);
            } else if (photoCount <= 10) {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_6_10);
            } else {
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MAIN_PHOTO_10_UP);
            }
        }
    }

    /**
     * Call this once, after the walk has finished. It reads photoSum and videoSum built up by
     * onTextureMaterial, so calling it earlier gives partial counts. It also buckets the given
     * saveDuration.
     */
    public void submitEventResults(long saveDuration) {
        // 素材混合使用
        if (photoSum != 0 && videoSum != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_MIX);
        } else if (photoSum == 0 && videoSum != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_VIDEO);
        } else if (photoSum != 0) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_MEDIA_ALL_PHOTO);
        }
        // 水印使用
        if (videoMaterialJudger != null && !videoMaterialJudger.hasWaterMark()) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_WATER_MARK);
        }
        // The thresholds are 30 s, 3, 10, 30 and 90 minutes, using the same half-open rule as the
        // project duration. For example, 2 700 000 (45 minutes) lands in 30MIN_1H30MIN, and
        // exactly 5 400 000 goes to 1H30MIN_UP. Exactly one save-duration flag is set.
        if (saveDuration < 30 * 1000L) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S);
        } else if (saveDuration < 3 * 60 * 1000L) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30S_3MIN);
        } else if (saveDuration < 10 * 60 * 1000L){
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_3MIN_10MIN);
        } else if (saveDuration < 30 * 60 * 1000L){
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_10MIN_30MIN);
        } else if (saveDuration < 90 * 60 * 1000L){
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_30MIN_1H30MIN);
        } else {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SAVE_DURATION_1H30MIN_UP);
        }
    }

}
