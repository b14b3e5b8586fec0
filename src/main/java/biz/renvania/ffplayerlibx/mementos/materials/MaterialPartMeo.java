/*
 * Common snapshot of a material: timeline range, infinite flag, three transform matrices, an
 * optional media snapshot, and two lists of nested snapshots. The children list and the
 * attached-materials list make the snapshot a tree, which list flattens. Each subclass adds its
 * own fields and names the material type to create through instanceMaterialObject, and that new
 * material then reads the snapshot back.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材快照：id、时间、变换矩阵、媒体，以及孩子与附带素材的快照
 */
public abstract class MaterialPartMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private long startTime;

    private long endTime;

    private boolean infinite;

    /**
     * The three matrix arrays are stored by reference, so the caller should not reuse them after
     * calling setTransform.
     */
    private float[] transMatValues;

    private float[] scaleMatValues;

    private float[] rotateMatValues;

    /**
     * Null for a material that has no media segment.
     */
    private MediaPartXMeo mediaPartMeo;

    /**
     * Both lists are final and never null; the getters return the live lists, so callers can
     * change them directly.
     */
    private final List<MaterialPartMeo> childrenMeo = new ArrayList<>();

    private final List<MaterialPartMeo> materialMeo = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * 保存平移、缩放、旋转三个矩阵的值（各 9 个）
     */
    public void setTransform(float[] trans, float[] scale, float[] rotate) {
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

    public MediaPartXMeo getMediaPartMeo() {
        return mediaPartMeo;
    }

    public void setMediaPartMeo(MediaPartXMeo mediaPartMeo) {
        this.mediaPartMeo = mediaPartMeo;
    }

    public void addChildren(MaterialPartMeo child) {
        childrenMeo.add(child);
    }

    public void addMaterial(MaterialPartMeo material) {
        materialMeo.add(material);
    }

    public List<MaterialPartMeo> getChildrenMeo() {
        return childrenMeo;
    }

    public List<MaterialPartMeo> getMaterialMeo() {
        return materialMeo;
    }

    /**
     * @return 自己与所有后代的快照，后代在前
     */
    public List<MaterialPartMeo> list() {
        // Post-order traversal: each child's subtree, then each attached material's subtree, then
        // this snapshot last. Example: root R with child C, where C has child D, and attached
        // material M gives [D, C, M, R].
        List<MaterialPartMeo> meoList = new ArrayList<>();
        for (MaterialPartMeo child : getChildrenMeo()) {
            meoList.addAll(child.list());
        }
        for (MaterialPartMeo material : getMaterialMeo()) {
            meoList.addAll(material.list());
        }
        meoList.add(this);
        return meoList;
    }

    /**
     * @return 是否是该素材的快照（发起者标记相同）
     */
    public boolean contains(Material material) {
        // Delegates to ObjectMemento.contains and adds nothing of its own.
        return super.contains(material);
    }

    /**
     * @return 恢复用的新素材，由它再读取本快照
     */
    public abstract Material instanceMaterialObject();
}
