/*
 * Wraps a media path in a cover material whose texture crop can be animated across the material's
 * lifetime. createMaterial builds the clip, the shape and the rotation. Changing the start or end
 * time trims the clip's source range to the new duration and rebuilds the animation. setAnimType
 * picks an AnimBuilder through updateCropAnim, and onUpdatePlayTime feeds it time measured from
 * the material's start. The builder then writes the texture crop matrix. animType and animBuilder
 * are the shared state, and animBuilder is null whenever animType is NONE or null.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims.AnimBuilder;
import biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims.CropAnimation;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import track.MediaClip;
import track.SpeedMedia;

/**
 * 视频贴图素材
 *
 */
public class VideoTextureMaterial extends BaseCoverMaterial {

    /**
     * Selected crop animation; NONE, the default, or null means no builder and an identity crop
     * matrix.
     */
    private VideoAnimBuilderType animType = VideoAnimBuilderType.NONE;

    /**
     * Rebuilt by every updateCropAnim call; while null, play time updates have no effect.
     */
    private AnimBuilder animBuilder;

    @Override
    public void onIniMaterial() {
        super.onIniMaterial();
    }

    /**
     * For a video path, a SpeedMedia spanning source time 0 to the clip's end source time is added
     * only if its source is valid; other media types keep the bare clip. Start, end, shape size
     * and rotation are all taken from the clip.
     */
    public static VideoTextureMaterial createMaterial(MediaPath mediaPath) {
        VideoTextureMaterial material = new VideoTextureMaterial();
        //媒体素材
        MediaClip mediaClip = new MediaClip(mediaPath);
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            SpeedMedia speedMedia = new SpeedMedia(mediaPath, 0, mediaClip.getEndSourceTime());
            //判断媒体是否有效
            if (speedMedia.getSource().isValid()) {
                mediaClip.addMedia(speedMedia);
            }
        }

        material.setMediaPart(mediaClip);
        material.setStartTime(mediaClip.getStartTime());
        material.setEndTime(mediaClip.getEndTime());

        //设置形状
        material.setShape(new RectVertexShape(mediaClip.getWidth(), mediaClip.getHeight()));
        // Copies the source's rotation into the transform so the material is drawn in the source's
        // orientation.
        material.getTransform().setRotate(mediaClip.getSource().getRotate());
        return material;
    }

    @Override
    public Material instanceCloneMaterial() {
        return new VideoTextureMaterial();
    }

    @Override
    public void onClone(Material material) {
        super.onClone(material);
        // Only animType is copied, and only into another VideoTextureMaterial; setAnimType then
        // builds the clone's own AnimBuilder, so the two never share animators.
        if (material instanceof VideoTextureMaterial) {
            ((VideoTextureMaterial) material).setAnimType(getAnimType());
        }
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return null;
    }

    @Override
    public void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
    }


    @Override
    public void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);

    }

    /**
     * 更新播放进度
     *
     * @param playTime 播放进度
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        if (animBuilder != null) {
            // Converts to material-local time: a timestamp of 5000 with start time 2000 seeks the
            // animation to 3000.
            animBuilder.setCurrentPlayTime(playTime.getTimestamp() - getStartTime());
        }
    }

    @Override
    public void onSetStartTime(long startTimeMs) {
        super.onSetStartTime(startTimeMs);

        // Source trimming and animation rebuild happen only with a positive duration and a parent;
        // otherwise only the superclass update applies.
        if (getDuration() > 0 && getParent() != null) {
            MediaObject mediaPart = getMediaPart();
            if (mediaPart != null) {
                // A new start keeps the source end fixed and moves the source start: end source
                // 10000 and duration 4000 give the range 6000 to 10000.
                mediaPart.setSourceTimeRange(mediaPart.getEndSourceTime() - getDuration(),
                        mediaPart.getEndSourceTime());
            }

            // Rebuilds so the animation length follows the new duration.
            updateCropAnim();
        }
    }

    @Override
    public void onSetEndTime(long endTimeMs) {
        super.onSetEndTime(endTimeMs);

        if (getDuration() > 0 && getParent() != null) {
            MediaObject mediaPart = getMediaPart();
            if (mediaPart != null) {
                // A new end keeps the source start fixed: start source 2000 and duration 4000 give
                // the range 2000 to 6000.
                mediaPart.setSourceTimeRange(mediaPart.getStartSourceTime(),
                        mediaPart.getStartSourceTime() + getDuration());
            }

            updateCropAnim();
        }
    }

    @Override
    public void onSetMediaPart(MediaObject part) {
        super.onSetMediaPart(part);
    }

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;

        // The builder is rebuilt at once, so the new type takes effect on the next play time
        // update.
        updateCropAnim();
    }

    /**
     * Each call discards the old builder and its animators and makes a fresh CropAnimation with
     * the current duration and texture crop. Source rotation is set only when getTextureMediaPart
     * is non-null; otherwise it stays 0, and the builders choose their non-rotated direction.
     */
    private void updateCropAnim() {
        if (animType != null && animType != VideoAnimBuilderType.NONE) {
            animBuilder = AnimBuilder.CreateAnimBuilderByType(animType);
            CropAnimation cropAnimation = new CropAnimation();
            cropAnimation.setDuration(getDuration());
            cropAnimation.setTextureCrop(getTextureCrop());
            MediaClip mediaClip = getTextureMediaPart();
            if (mediaClip != null) {
                cropAnimation.setSourceRotate(mediaClip.getSource().getRotate());
            }
            animBuilder.builder(cropAnimation);
        } else {
            animBuilder = null;
            // Resets the crop matrix to identity so the last animated frame does not stay applied
            // after the animation is turned off.
            Matrix.setIdentityM(getTextureCrop().getTextureCropMatrix(), 0);
        }
    }

}
