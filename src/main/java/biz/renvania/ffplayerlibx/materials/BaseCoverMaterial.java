/*
 * Base for materials that draw a texture: besides the shape transform from Material it keeps an
 * alpha animation, a separate texture transform, a texture crop, and mirror and flip flags. These
 * objects are created in onIniMaterial, which Material's constructor calls, so they exist before
 * any subclass code runs. Cloning copies the flags and texture transform on top of what the parent
 * classes copy, and release frees the media part after the parent's release.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;

import track.MediaClip;

/**
 * 贴图素材基类（图片、视频、画中画、相机）：纹理有自己的变换、裁剪、镜像与翻转，与形状的变换分开
 */
public abstract class BaseCoverMaterial extends CompositeMaterial implements AnimateSupport {

    /**
     * Assigned from onIniMaterial during the superclass constructor; these fields must keep no
     * initializer, since a field initializer would run afterwards and reset them.
     */
    private AlphaAnimated animated;

    private MatrixTransform textureTransform;

    private TextureCrop textureCrop;

    private boolean textureMirror;

    private boolean textureFlip;

    @Override
    public void onIniMaterial() {
        animated = new AlphaAnimated();
        textureTransform = new MatrixTransform();
        textureCrop = new TextureCrop(0);
    }

    @Override
    public AlphaAnimated getAnimated() {
        return animated;
    }

    /**
     * @return 动画后的透明度
     */
    public float getAnimatedAlpha() {
        // Passing 1 as the base makes the result the animated multiplier itself.
        return animated.getAnimatedAlpha(1.0f);
    }

    /**
     * @return 媒体片段，不是 MediaClip 时为 null
     */
    public MediaClip getTextureMediaPart() {
        MediaObject mediaPart = getMediaPart();
        // Any other media type, or no media part, gives null.
        if (mediaPart instanceof MediaClip) {
            return (MediaClip) mediaPart;
        }
        return null;
    }

    public MediaSource getSource() {
        MediaObject mediaPart = getMediaPart();
        return mediaPart == null ? null : mediaPart.getSource();
    }

    public boolean isTextureMirror() {
        return textureMirror;
    }

    public void setTextureMirror(boolean textureMirror) {
        this.textureMirror = textureMirror;
    }

    public boolean isTextureFlip() {
        return textureFlip;
    }

    public void setTextureFlip(boolean textureFlip) {
        this.textureFlip = textureFlip;
    }

    public MatrixTransform getTextureTransform() {
        return textureTransform;
    }

    public TextureCrop getTextureCrop() {
        return textureCrop;
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        // the media part is updated by Material.updatePlayTime
    }

    @Override
    public void onAcceptAction(MaterialVisitor visitor) {
        // Every cover subclass reaches visitors through onTextureMaterial unless it overrides
        // this.
        visitor.onTextureMaterial(this);
    }

    @Override
    public BaseCoverMaterial cloneMaterial() {
        // Narrows the parent's result; casting null yields null, so a failed clone still returns
        // null.
        return (BaseCoverMaterial) super.cloneMaterial();
    }

    @Override
    public BaseCoverMaterial splitByTimeMaterial(long time) {
        return (BaseCoverMaterial) super.splitByTimeMaterial(time);
    }

    /**
     * 复制镜像、翻转与纹理变换
     */
    @Override
    public void onClone(Material copy) {
        super.onClone(copy);
        if (!(copy instanceof BaseCoverMaterial)) {
            return;
        }
        BaseCoverMaterial cover = (BaseCoverMaterial) copy;
        cover.textureMirror = textureMirror;
        cover.textureFlip = textureFlip;
        // The texture transform is copied as three 9-value arrays, so the copy gets its own values
        // instead of sharing this transform; the copy's transform already exists because its
        // constructor ran onIniMaterial.
        float[] trans = new float[9], scale = new float[9], rotate = new float[9];
        textureTransform.getTransMatValue(trans);
        textureTransform.getScaleMatValue(scale);
        textureTransform.getRotateMatValue(rotate);
        cover.textureTransform.resetTransMatrix(trans, scale, rotate);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        MediaObject mediaPart = getMediaPart();
        if (mediaPart != null) {
            mediaPart.release();
        }
    }
}
