/*
 * Snapshot for a speed-change decoration that stores one multiplier next to the decorated content.
 * Restoring it starts from a new PlaySpeedDecor.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import app.material.mask.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 变速装饰快照
 */
public class PlaySpeedDecorMeo extends MaterialDecorMeo {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at 1.0f rather than 0, so a snapshot that never calls setSpeedMultiple reads a
     * multiplier of one.
     */
    private float speedMultiple = 1.0f;

    public PlaySpeedDecorMeo() {
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        this.speedMultiple = speedMultiple;
    }

    @Override
    public Material instanceMaterialObject() {
        return new PlaySpeedDecor();
    }
}
