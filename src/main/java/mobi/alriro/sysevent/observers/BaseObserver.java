/*
 * Keeps one observer per material in a tree and a list of observers for that material's children.
 * The constructor registers the observer on its material. Each CHILD_COUNT_CHANGE update compares
 * the current children with the last list it saw. It builds a subclass observer through
 * createInstance for each new child and detaches the observers of removed children. Subclasses
 * receive material changes through materialUpdated and project events through projectXUpdated.
 * After an observer sees START_RESTORE_FROM_MEMENTO and until it sees FINISH_RESTORE_FROM_MEMENTO,
 * it drops material updates entirely, including the child bookkeeping.
 */
package mobi.alriro.sysevent.observers;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 观察者基类，封装了事件的通用处理
 */
public abstract class BaseObserver implements MaterialObserver, ProjectEventListener {

    /**
     * 本级片段
     */
    protected Material materialPart;

    /**
     * 子观察者
     */
    private final List<BaseObserver> childObserver;

    /**
     * 是否广播事件
     */
    private boolean isBroadcast = true;

    /**
     * 旧的子部件集合，用于删除用
     */
    private final List<Material> lastChildren;

    /**
     * Called once for each newly seen child. The returned observer registers itself on that child
     * in its own constructor, so the child's subtree is tracked the same way.
     */
    public abstract BaseObserver createInstance(Material material);

    public abstract void materialUpdated(Material material, MaterialChangeType changeType);

    public void onAddChildMaterials(List<Material> materials) {
    }

    public void onDelChildMaterials(List<Material> materials) {
    }

    public abstract void projectXUpdated(ProjectX projectX, ProjectEvent event);

    public BaseObserver(Material materialPart) {
        this.materialPart = materialPart;
        // lastChildren starts empty, so the first CHILD_COUNT_CHANGE treats every existing child
        // as added.
        lastChildren = new ArrayList<>();
        childObserver = new ArrayList<>();
        materialPart.addObserver(this);
    }

    /**
     * 设置子部件观察者
     *
     * @param material 当前部件
     */
    private void setChildMaterialObserver(@NonNull Material material) {
        List<Material> newMateri = new ArrayList<>();
        for (int i = 0; i < material.getChildSize(); i++) {
            newMateri.add(material.getChild(i));
        }
        //需要创建其他子类的观察者
        List<Material> addedChildren = new ArrayList<>(newMateri);
        // removeAll matches children with equals. For example, last [A, B] and now [B, C] gives
        // added [C] and removed [A].
        addedChildren.removeAll(lastChildren);
        //需要删除其他子类的观察者
        List<Material> moreChildren = new ArrayList<>(lastChildren);
        moreChildren.removeAll(newMateri);
        lastChildren.clear();
        lastChildren.addAll(newMateri);

        for (Material material1 : addedChildren) {
            childObserver.add(createInstance(material1));
        }
        for (Material material1 : moreChildren) {
            removeObserver(material1);
        }
        onDelChildMaterials(moreChildren);
        onAddChildMaterials(addedChildren);
    }

    public Material getMaterialPart() {
        return materialPart;
    }

    /**
     * 当素材发生改变
     *
     * @param part         素材部件
     * @param changeType 事件标签
     */
    @Override
    public void onMaterialUpdated(Material part, MaterialChangeType changeType) {

        if (!isBroadcast) {
            return;
        }

        // Only a change in child count triggers the comparison; other change types leave the child
        // observers as they are.
        if (changeType == MaterialChangeType.CHILD_COUNT_CHANGE) {
            setChildMaterialObserver(part);
        }
        materialUpdated(part, changeType);
    }

    /**
     * 作品数据发生了变化
     *
     * @param projectX   作品
     * @param projectHit 作品标签
     */
    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectHit) {
        // The restore events switch the flag but are still passed on to projectXUpdated.
        if (projectHit == ProjectEvent.START_RESTORE_FROM_MEMENTO) {
            isBroadcast = false;
        }
        if (projectHit == ProjectEvent.FINISH_RESTORE_FROM_MEMENTO) {
            isBroadcast = true;
        }

        projectXUpdated(projectX, projectHit);
    }

    /**
     * 把观察者移除，不再观察
     * @param material 观察的素材部件
     */
    public void removeObserver(Material material) {
        // Matches by identity rather than equals and detaches every child observer bound to this
        // material.
        Iterator<BaseObserver> iterator = childObserver.iterator();
        while (iterator.hasNext()) {
            BaseObserver baseObserver = iterator.next();
            if (baseObserver.getMaterialPart() == material) {
                material.delObserver(baseObserver);
                iterator.remove();
            }
        }
    }
}
