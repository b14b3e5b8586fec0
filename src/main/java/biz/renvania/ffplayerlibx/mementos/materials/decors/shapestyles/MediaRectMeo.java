/*
 * Snapshot for the media area of a shape style: a location array, names of the blend and filter
 * resources, a GL blend mode, and the values of three transform matrices. Every value is stored
 * and returned by reference, with no copying or validation.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 形状样式中媒体区域的快照：变换矩阵、位置、混合与滤镜资源
 */
public class MediaRectMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private float[] location;
    private String blendResName;
    private String filterResName;
    private GLBlendMode blendMode;

    public MediaRectMeo() {
    }

    public float[] getLocation() {
        return location;
    }

    public void setLocation(float[] location) {
        this.location = location;
    }

    public String getBlendResName() {
        return blendResName;
    }

    public void setBlendResName(String blendResName) {
        this.blendResName = blendResName;
    }

    public String getFilterResName() {
        return filterResName;
    }

    public void setFilterResName(String filterResName) {
        this.filterResName = filterResName;
    }

    public GLBlendMode getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(GLBlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * The three matrix arrays are declared after the other accessors and stay null until
     * setTransform is called; they have no separate setters.
     */
    private float[] transMatValues;

    private float[] scaleMatValues;

    private float[] rotateMatValues;

    /**
     * 保存平移、缩放、旋转三个矩阵的值（各 9 个）
     */
    public void setTransform(float[] trans, float[] scale, float[] rotate) {
        // Stores the three arrays together so they stay one consistent transform; nothing checks
        // their lengths, and a null argument is stored as null.
        this.transMatValues = trans;
        this.scaleMatValues = scale;
        this.rotateMatValues = rotate;
    }

    public float[] getTransMatValues() {
        return transMatValues;
    }

    public float[] getScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getRotateMatValues() {
        return rotateMatValues;
    }
}
