/*
 * Snapshot of a single keyframe: its timestamp and a map of named state stores. The timestamp is
 * also what the restored KeyframeMaterial is built with.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.keyframe.StateStore;
import biz.renvania.ffplayerlibx.materials.base.Material;
import java.util.Map;

/**
 * 关键帧快照
 */
public class KeyframeMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private long keyTimestamp;
    /**
     * The setter keeps the given map reference rather than a copy, so later changes to that map
     * show up in the snapshot.
     */
    private Map<String, StateStore> stateStoreMap;

    public KeyframeMaterialMeo() {
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    public Map<String, StateStore> getStateStoreMap() {
        return stateStoreMap;
    }

    public void setStateStoreMap(Map<String, StateStore> stateStoreMap) {
        this.stateStoreMap = stateStoreMap;
    }

    @Override
    public Material instanceMaterialObject() {
        return new KeyframeMaterial(keyTimestamp);
    }
}
