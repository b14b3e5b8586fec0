/*
 * A single keyframe: a key timestamp plus a map from part id to StateStore. Its start time is the
 * key timestamp and its end one unit later, so it covers a one-unit span of the timeline.
 * stateStoreMap exists only after onIniMaterial. Cloning, mementos and moves carry the key
 * timestamp and the stores along together.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.HashMap;
import java.util.Map;

/**
 * 关键帧
 */
public class KeyframeMaterial extends Material {

    /**
     * 关键时间戳
     */
    protected long keyTimestamp;

    /**
     * 存储数据
     */
    protected Map<String, StateStore> stateStoreMap;

    /**
     * 构造方法
     *
     * @param keyTimestamp 关键时间戳
     */
    public KeyframeMaterial(long keyTimestamp) {
        // Start and end are set only here and through onMove. setKeyTimestamp leaves them
        // unchanged, so after speed scaling the key timestamp can differ from the start time.
        this.keyTimestamp = keyTimestamp;
        setStartTime(keyTimestamp);
        setEndTime(keyTimestamp + 1);
    }

    /**
     * 添加状态
     *
     * @param id    素材ID
     * @param state 状态
     */
    public void addStateStore(String id, StateStore state) {
        // Each id holds one store, and a second put under the same id replaces the first.
        stateStoreMap.put(id, state);
    }

    /**
     * 删除状态
     *
     * @param id 素材ID
     */
    public void delStateStore(String id) {
        stateStoreMap.remove(id);
    }

    /**
     * 获取关键时间戳
     *
     * @return 关键时间戳
     */
    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    /**
     * 获取素材对于的状态
     *
     * @param id 素材ID
     * @return 状态
     */
    public StateStore getStateStore(String id) {
        return stateStoreMap.get(id);
    }

    @Override
    public void onAcceptAction(MaterialVisitor actor) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {

    }

    @Override
    public void onIniMaterial() {
        stateStoreMap = new HashMap<>();
    }

    @Override
    public Material instanceCloneMaterial() {
        return new KeyframeMaterial(keyTimestamp);
    }

    @Override
    public void onClone(Material material) {
        super.onClone(material);
        if (!(material instanceof KeyframeMaterial)) {
            return;
        }

        KeyframeMaterial keyframeMaterial = (KeyframeMaterial) material;

        // Each store is cloned so the copy's stores can change independently. A null value in the
        // map would throw here.
        for (String keyTemp : stateStoreMap.keySet()) {
            keyframeMaterial.stateStoreMap.put(keyTemp, stateStoreMap.get(keyTemp).clone());
        }

    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new KeyframeMaterialMeo();
    }

    @Override
    public void onCreateMemento(MaterialPartMeo materialMemento) {
        super.onCreateMemento(materialMemento);

        if (!(materialMemento instanceof KeyframeMaterialMeo)) {
            return;
        }
        KeyframeMaterialMeo keyframeMaterialMeo = (KeyframeMaterialMeo) materialMemento;
        keyframeMaterialMeo.setKeyTimestamp(keyTimestamp);
        keyframeMaterialMeo.setStateStoreMap(stateStoreMap);
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo materialMemento) {
        super.onRestoreFromMemento(materialMemento);

        // Expects a KeyframeMaterialMeo. Any other memento type throws ClassCastException at this
        // cast.
        KeyframeMaterialMeo keyframeMaterialMeo = (KeyframeMaterialMeo) materialMemento;

        this.stateStoreMap = keyframeMaterialMeo.getStateStoreMap();
        this.keyTimestamp = keyframeMaterialMeo.getKeyTimestamp();
    }

    /**
     * 素材移动
     */
    @Override
    public void onMove(long distance) {
        super.onMove(distance);

        //关键时间移动
        this.keyTimestamp += distance;

        //状态移动
        for (String mateStore : stateStoreMap.keySet()) {
            StateStore stateStore = stateStoreMap.get(mateStore);
            // Ids mapped to null are skipped.
            if (stateStore != null) {
                stateStore.move(distance);
            }
        }
    }

    /**
     * Changes only the key timestamp, used for sorting and lookup, and not the start or end time.
     */
    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }
}
