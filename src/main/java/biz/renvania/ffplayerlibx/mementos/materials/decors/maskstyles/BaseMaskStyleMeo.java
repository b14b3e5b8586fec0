/*
 * Base snapshot for mask styles. It holds the angle, radius and line centre point that every
 * subclass shares. Each subclass adds its own shape fields and picks the concrete MaskStyle that
 * restoring begins from.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 蒙版样式快照，子类决定恢复成哪种 MaskStyle
 */
public abstract class BaseMaskStyleMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private float maskAngle;
    private float maskRadius;
    /**
     * The array is stored and returned by reference, with no copy and no length check, so changing
     * the array after setLineCentPoint also changes the snapshot.
     */
    private float[] lineCentPoint;

    public BaseMaskStyleMeo() {
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    /**
     * @return 新的蒙版样式，字段由调用者恢复
     */
    public abstract MaskStyle instanceMaskStyle();
}
