/*
 * Serializable base of every memento here. It holds the originator mark that ties a snapshot to
 * the object that made it, plus a material id, and contains tests that tie.
 */
package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/**
 * 备忘录基类：记录对象的状态，以发起者标记对应到原对象
 */
public abstract class ObjectMemento implements Serializable {

    private static final long serialVersionUID = 1L;

    // 发起者标记
    private long originatorMark;

    // 所属素材的 id
    private String materialId;

    public long getOriginatorMark() {
        return originatorMark;
    }

    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * @return 该备忘录是否由这个发起者创建（标记相同）
     */
    public boolean contains(ObjectOriginator originator) {
        // Only equal marks count, and a null originator gives false.
        return originator != null && originator.getOriginatorMark() == originatorMark;
    }
}
