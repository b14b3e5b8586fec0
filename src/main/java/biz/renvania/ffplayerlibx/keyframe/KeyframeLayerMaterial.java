/*
 * A composite layer that keeps only KeyframeMaterial children, sorted by key timestamp, and uses
 * them to animate the material it is attached to. When given a parent, it observes that parent and
 * takes the parent's node face as nowSubject. addKeyframe has a KeyframeBuilder snapshot that
 * subject and replaces any keyframe inside the lookup window. On each play-time update it picks
 * the last keyframe at or before the time and the one after it, adjusts the time for a
 * PlaySpeedDecor in the subject, and runs a KeyframeRender over the subject. builder, render and
 * playTime exist only after onIniMaterial, and isReleased stops observer work once the layer is
 * released.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.Collections;

import app.material.RotateHolder;
import app.material.TextPart;
import app.material.mask.MaskDecorPart;
import app.material.mask.PlaySpeedDecor;
import app.material.mask.ShapeDecor;
import finder.TypeFinder;

/**
 * 关健帧控制层
 */
public class KeyframeLayerMaterial extends CompositeMaterial implements MaterialObserver {

    /**
     * Width, in timestamp units, of the window getKeyframe searches, centred on the looked-up
     * time. The default 200 means plus or minus 100.
     */
    protected long findKeyframeRange = 200;

    protected KeyframeBuilder builder;
    protected KeyframeRender render;
    protected PlayTime playTime;
    protected Material nowSubject;
    private boolean isReleased;

    /**
     * 按关键时间戳比较关键帧
     *
     * @param o1 关键帧1
     * @param o2 关键帧2
     */
    private static int compareKeyframeTimestamps(Material o1, Material o2) {
        // These unchecked casts rely on the addChild overrides, which admit only keyframes as
        // children.
        KeyframeMaterial keyframeMaterial1 = (KeyframeMaterial) o1;
        KeyframeMaterial keyframeMaterial2 = (KeyframeMaterial) o2;
        // Equal timestamps compare as 0, so Collections.sort, which is stable, keeps their
        // insertion order.
        if (keyframeMaterial1.getKeyTimestamp() == keyframeMaterial2.getKeyTimestamp()) {
            return 0;
        }

        return keyframeMaterial1.getKeyTimestamp() > keyframeMaterial2.getKeyTimestamp() ? 1 : -1;
    }

    // 供 SwitchComparator 调用的入口
    public static int compareByKeyTimestamp(Material o1, Material o2) {
        return compareKeyframeTimestamps(o1, o2);
    }

    @Override
    public boolean addChild(Material material) {
        // A non-keyframe is refused by returning false, and nothing is added.
        if (!(material instanceof KeyframeMaterial)) {
            return false;
        }
        return super.addChild(material);
    }

    /**
     * 根据参数新增关键帧
     *
     * @param timestamp 时间戳
     */
    public void addKeyframe(PlayTime timestamp) {
        // nowSubject is only set once the layer has a parent, and getKeyframe below needs it to be
        // non-null.
        if (nowSubject == null) {
            return;
        }

        // The existing keyframe is found before the new one is built and added, so the lookup
        // cannot return the new one. For example, with range 200 and a keyframe at 1000, adding at
        // 1050 searches 950 to 1150, finds 1000, and that keyframe is removed after the new one is
        // added.
        KeyframeMaterial oldKeyframe = getKeyframe(timestamp.getTimestamp());
        builder.buildKeyframe(nowSubject, timestamp);
        KeyframeMaterial newKeyframe = builder.getResult();

        // 加到下级
        this.addChild(newKeyframe);

        if (oldKeyframe != null) {
            this.delChild(oldKeyframe);
        }

    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Unregisters from the parent so that later parent changes no longer reach
        // onMaterialUpdated.
        if (getParent() != null) {
            getParent().delObserver(this);
        }
        isReleased = true;
    }

    /**
     * 获取相应时间戳的关键帧
     * 是在一定范围内的
     *
     * @param timestamp 时间戳
     * @return 关健帧
     */
    public KeyframeMaterial getKeyframe(long timestamp) {

        // Requires nowSubject to be non-null. The time is scaled through the same
        // PlaySpeedDecor.scaleTime the builder uses, so it is compared in the same time base as
        // stored key timestamps.
        TypeFinder decorFinder = new TypeFinder(PlaySpeedDecor.class, nowSubject);
        nowSubject.acceptAction(decorFinder);
        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) decorFinder.result;
        if (playSpeedDecor != null) {
            timestamp = playSpeedDecor.scaleTime(timestamp);
        }

        // Example: timestamp 1000 with range 200 gives an open window from 900 to 1100.
        long start = timestamp - findKeyframeRange / 2;
        long end = timestamp + findKeyframeRange / 2;

        for (int i = 0; i < getChildSize(); i++) {
            KeyframeMaterial keyframe = getChild(i);
            // The bounds are strict, and children are sorted ascending, so this returns the
            // earliest keyframe strictly inside the window.
            if (start < keyframe.getKeyTimestamp() && keyframe.getKeyTimestamp() < end) {
                return keyframe;
            }
        }
        return null;
    }

    /**
     * 获取渲染的素材
     *
     * @return 素材
     */
    public Material getNowSubject() {
        return nowSubject;
    }

    /**
     * 初始化素材
     */
    @Override
    public void onIniMaterial() {
        // Methods that use builder, render or playTime depend on this having run first.
        builder = new KeyframeBuilder();
        render = new KeyframeRender();
        playTime = new PlayTime();
        setInfinite(true);
    }

    public void setFindKeyframeRange(long findKeyframeRange) {
        this.findKeyframeRange = findKeyframeRange;
    }

    /**
     * Visitors reaching this layer are deliberately not passed on to the keyframe children.
     */
    @Override
    public void onAcceptAction(MaterialVisitor actor) {

    }

    @Override
    public void setParent(Material parent) {
        Material oldParent = getParent();
        // Stops observing the previous parent before switching. Re-setting the same parent keeps
        // its registration.
        if (oldParent != null && oldParent != parent) {
            oldParent.delObserver(this);
        }
        super.setParent(parent);

        // A released layer still records its parent but neither observes it nor takes a subject
        // from it.
        if (isReleased) {
            return;
        }

        if (parent != null) {
            parent.addObserver(this);

            replaceNowSubject(parent.getNodeFace());
        }
    }

    @Override
    public void onMaterialUpdated(Material material, MaterialChangeType changedMsg) {

        if (isReleased) {
            return;
        }

        // 更新素材时，也需更新NowSubject
        if (changedMsg == MaterialChangeType.PARENT_CHANGE) {
            replaceNowSubject(material);
        }

        // 更新改关键帧素材
        if (changedMsg == MaterialChangeType.TIMING_CHANGE) {
            // Drops keyframes whose start time falls outside the subject's main material. After a
            // delChild the next child shifts down into slot i, so i-- makes the loop recheck that
            // slot.
            for (int i = 0; i < getChildSize(); i++) {
                Material keyMaterial = getChild(i);
                if (nowSubject != null && !nowSubject.getMainMaterial().contains(keyMaterial.getStartTime())) {
                    this.delChild(keyMaterial);
                    i--;
                }
            }
        }
    }

    /**
     * 更新播放时间
     *
     * @param playTime 播放时间
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        if (isReleased) {
            return;
        }
        // The field copy of the time is kept even when the method returns early below.
        this.playTime.setTimestamp(playTime.getTimestamp());

        if (nowSubject == null) {
            return;
        }

        //没有关键帧
        if (getChildSize() == 0) {
            return;
        }

        // 收集关键帧
        ArrayList<KeyframeMaterial> keyframeMaterials = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {
            keyframeMaterials.add(getChild(i));
        }

        KeyframeMaterial recentKeyframe = null;
        KeyframeMaterial nextKeyframe = null;

        // Because children are sorted ascending, the last match is the latest keyframe at or
        // before the time.
        for (KeyframeMaterial keyframeMaterial : keyframeMaterials) {
            if (keyframeMaterial.getKeyTimestamp() <= playTime.getTimestamp()) {
                recentKeyframe = keyframeMaterial;
            }
        }

        // 没找到关键帧，默认选在第一个关键帧
        if (recentKeyframe == null) {
            recentKeyframe = keyframeMaterials.get(0);
        } else {
            // 查找
            int nextKeyIndex = keyframeMaterials.indexOf(recentKeyframe);
            if (nextKeyIndex < keyframeMaterials.size() - 1) {
                nextKeyframe = keyframeMaterials.get(nextKeyIndex + 1);
            }
        }

        render.setRecentKeyframe(recentKeyframe, nextKeyframe);
        TypeFinder decorFinder = new TypeFinder(PlaySpeedDecor.class, nowSubject);
        nowSubject.acceptAction(decorFinder);
        PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) decorFinder.result;
        if (playSpeedDecor != null) {
            long timestamp = this.playTime.getTimestamp();
            // Rescales only the field copy, not the caller's PlayTime. Example: startTime 1000,
            // speedMultiple 2 and time 3000 give (3000 - 1000) / 2 = 1000, so the render time
            // becomes 2000.
            timestamp = Math.round((timestamp - playSpeedDecor.startTime) / playSpeedDecor.speedMultiple);
            this.playTime.setTimestamp(playSpeedDecor.startTime + timestamp);
        }
        render.setPlayTime(this.playTime);
        if (nowSubject != null) {
            nowSubject.acceptAction(render);
        }
    }

    @Override
    public void onChangedChildCount() {
        super.onChangedChildCount();
        // 按关键时间戳升序排序
        Collections.sort(children, KeyframeLayerMaterial::compareKeyframeTimestamps);

    }

    @Override
    public KeyframeMaterial getChild(int index) {
        return (KeyframeMaterial) super.getChild(index);
    }

    @Override
    public boolean addChild(Material... materials) {
        // All or nothing: one non-keyframe in the batch rejects the whole call before anything is
        // added.
        for (Material material : materials) {
            if (!(material instanceof KeyframeMaterial)) {
                return false;
            }
        }
        return super.addChild(materials);
    }

    @Override
    public boolean addChild(int index, Material child) {

        if (!(child instanceof KeyframeMaterial)) {
            return false;
        }

        return super.addChild(index, child);
    }

    @Override
    public Material instanceCloneMaterial() {
        return new KeyframeLayerMaterial();
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new KeyframeLayerMaterialMeo();
    }

    /**
     * 替换原素材
     *
     * @param nowSubject 原素材
     */
    public void replaceNowSubject(Material nowSubject) {
        // Null and the current subject are ignored, so the id remapping runs once for each new
        // subject.
        if (nowSubject == null) {
            return;
        }

        // 相同的素材
        if (this.nowSubject == nowSubject) {
            return;
        }
        this.nowSubject = nowSubject;

        // 重新设置关键帧StateKey
        ReplaceCloneIDActor replaceCloneIDActor = new ReplaceCloneIDActor();
        this.nowSubject.acceptAction(replaceCloneIDActor);
    }

    /**
     * 替换素材ID
     */
    public class ReplaceCloneIDActor extends MaterialVisitorAdapter {

        /**
         * This visitor only re-keys stores, and its callbacks never read this time, which starts
         * at -1.
         */
        private PlayTime timestamp;

        public ReplaceCloneIDActor() {
            timestamp = new PlayTime();
            timestamp.setTimestamp(-1);
        }

        /**
         * For each keyframe that holds a store under the part's source id, the store is moved to
         * the part's own id. Keyframes without that key are left unchanged.
         */
        private void replaceTarget(Material material) {
            for (int i = 0; i < getChildSize(); i++) {
                KeyframeMaterial keyframeMaterial = getChild(i);
                StateStore store = keyframeMaterial.getStateStore(material.getCloneFromId());
                if (store != null) {
                    keyframeMaterial.delStateStore(material.getCloneFromId());
                    keyframeMaterial.addStateStore(material.getId(), store);
                }
            }
        }

        @Override
        public PlayTime getVisitTime() {
            return timestamp;
        }

        @Override
        public void setVisitTime(PlayTime timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public void onPIPWrapper(RotateHolder pipWrapper) {
            replaceTarget(pipWrapper);
        }

        @Override
        public void onTextWrapper(TextPart textWrapper) {
            replaceTarget(textWrapper);
        }

        @Override
        public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
            replaceTarget(textureMaterial);
        }

        @Override
        public void onTextMaterial(TextMaterial textMaterial) {
            replaceTarget(textMaterial);
        }

        @Override
        public void onMaskDecor(MaskDecorPart maskDecorPart) {
            replaceTarget(maskDecorPart);
        }

        @Override
        public void onFilterMaterial(FilterMaterial adjustFilter) {
            replaceTarget(adjustFilter);
        }

        @Override
        public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {
            replaceTarget(playSpeedDecor);
        }

        @Override
        public void onShapeDecor(ShapeDecor shapeDecor) {
            replaceTarget(shapeDecor);
        }
    }

}
