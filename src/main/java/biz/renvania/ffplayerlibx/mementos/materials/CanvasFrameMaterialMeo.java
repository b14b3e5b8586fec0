/*
 * Stores a frame material's image path, a play time and a view width and height, and restores into
 * a FrameMaterial built with no arguments.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 画布边框素材快照
 */
public class CanvasFrameMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private String framePath;
    /**
     * Unlike the inherited start and end times, this is a separate single time value. It defaults
     * to 0, as do the view sizes.
     */
    private long playTime;
    private int viewWidth;
    private int viewHeight;

    public CanvasFrameMaterialMeo() {
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * None of the stored fields are passed to the constructor; the new material receives them when
     * it reads the snapshot.
     */
    @Override
    public Material instanceMaterialObject() {
        return new FrameMaterial();
    }
}
