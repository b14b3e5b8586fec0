package biz.renvania.ffplayerlibx.materials.base;

/**
 * 素材观察者
 */
public interface MaterialObserver {

    /**
     * @param sender     发生变化的素材
     * @param changeType 变化类型
     */
    void onMaterialUpdated(Material sender, MaterialChangeType changeType);
}
