/*
 * Snapshot of a whole project: the root material's snapshot plus the aspect ratio.
 */
package biz.renvania.ffplayerlibx.mementos;

import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 工程快照：根素材的快照与画面比例
 */
public class ProjectXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private RootMaterialMeo rootMeo;

    /**
     * Defaults to 1.0 when never set.
     */
    private float aspectRatio = 1.0f;

    public ProjectXMeo() {
    }

    public RootMaterialMeo getRootMeo() {
        return rootMeo;
    }

    public void setRootMeo(RootMaterialMeo rootMeo) {
        this.rootMeo = rootMeo;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
