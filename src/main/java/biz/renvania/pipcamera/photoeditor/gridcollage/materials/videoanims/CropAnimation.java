/*
 * Holds the animated crop parameters: scale, translation and rotation about three axes. update
 * turns them into a 4x4 matrix and copies it into the texture crop's matrix array. ObjectAnimator
 * reaches the setters by property name ("scaleCrop", "translateXCrop", "translateYCrop"), so
 * renaming them breaks the animations. Builders read sourceRotate to choose a pan direction, and
 * setAnimaror reads the duration.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.videoanims;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.BaseTextureCrop;

public class CropAnimation {

    private BaseTextureCrop textureCrop;

    private long duration;

    /**
     * 1.0 means no scaling; the fixed-scale builders replace it with 0.85.
     */
    private float scaleCrop = 1.0f;
    private float rotateXCrop;
    private float rotateYCrop;
    private float rotateZCrop;
    private float translateXCrop;
    private float translateYCrop;

    /**
     * Scratch matrix reused on every update before being copied out.
     */
    private float[] mat = new float[16];
    private float sourceRotate;

    public float getScale() {
        return 1;
    }

    public long getDuration() {
        return duration;
    }

    public float getRotateXCrop() {
        return rotateXCrop;
    }

    public float getRotateYCrop() {
        return rotateYCrop;
    }

    public float getRotateZCrop() {
        return rotateZCrop;
    }

    public float getScaleCrop() {
        return scaleCrop;
    }

    public float getSourceRotate() {
        return sourceRotate;
    }

    public float getTranslateXCrop() {
        return translateXCrop;
    }

    public float getTranslateYCrop() {
        return translateYCrop;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRotateXCrop(float rotateXCrop) {
        this.rotateXCrop = rotateXCrop;
    }

    public void setRotateYCrop(float rotateYCrop) {
        this.rotateYCrop = rotateYCrop;
    }

    public void setRotateZCrop(float rotateZCrop) {
        this.rotateZCrop = rotateZCrop;
    }

    public void setScaleCrop(float scale) {
        this.scaleCrop = scale;
    }

    public void setSourceRotate(float sourceRotate) {
        this.sourceRotate = sourceRotate;
    }

    public void setTextureCrop(BaseTextureCrop textureCrop) {
        this.textureCrop = textureCrop;
    }

    public void setTranslateXCrop(float translateXCrop) {
        this.translateXCrop = translateXCrop;
    }

    public void setTranslateYCrop(float translateYCrop) {
        this.translateYCrop = translateYCrop;
    }

    /**
     * setTextureCrop must have been called with a non-null crop first.
     */
    public void update() {
        float[] mat1 = textureCrop.getTextureCropMatrix();

        Matrix.setIdentityM(mat, 0);
        Matrix.scaleM(mat, 0, scaleCrop, scaleCrop, 1);
        // Re-centres after scaling: at scale 0.85, 1/0.85 is about 1.1765, so both axes shift by
        // about 0.0882; at scale 1 the shift is 0. The steps are applied in this order: scale,
        // centring, translation, then rotation about Z (negated), Y and X.
        Matrix.translateM(mat, 0, -(1 - (1 / scaleCrop)) / 2, -(1 - (1 / scaleCrop)) / 2, 0);
        Matrix.translateM(mat, 0, translateXCrop, translateYCrop, 0);
        Matrix.rotateM(mat, 0, -rotateZCrop, 0, 0, 1);
        Matrix.rotateM(mat, 0, rotateYCrop, 0, 1, 0);
        Matrix.rotateM(mat, 0, rotateXCrop, 1, 0, 0);

        // Copies into the crop's existing array, so every holder of that array sees the new
        // matrix.
        System.arraycopy(mat, 0, mat1, 0, mat.length);
    }
}
