/*
 * Base for decoration snapshots: it nests the snapshot of the decorated material, so a chain of
 * decorations forms a linked chain of snapshots. Each subclass supplies its own
 * instanceMaterialObject.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 素材装饰器快照，内含被装饰素材的快照
 */
public abstract class MaterialDecorMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private MaterialPartMeo contentMeo;

    public MaterialDecorMeo() {
    }

    public MaterialPartMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MaterialPartMeo contentMeo) {
        this.contentMeo = contentMeo;
    }
}
