/*
 * Base node of the material editing tree. Each material has an id, a time range that may be marked
 * infinite, an optional media part, a vertex shape, a matrix transform and a list of observers;
 * most setters notify observers with a MaterialChangeType, several only after a subclass hook has
 * run. Tree methods return empty defaults so leaves need no code. Cloning, splitting and snapshots
 * are template methods: subclasses supply a new instance or snapshot object and this class copies
 * the shared fields into it.
 */
package biz.renvania.ffplayerlibx.materials.base;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.mementos.materials.BaseMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.core.PartInterface;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 素材，编辑树的节点
 * <p>
 * 叶子素材的树操作返回默认值（false、null、0），复合素材（CompositeMaterial）重写它们
 */
public abstract class Material implements PartInterface, ObjectOriginator {

    // 标准画布大小，没有形状的素材使用它
    public static final float STANDARD_SIZE = 2000;

    /**
     * Seeded with System.nanoTime() when the class loads and incremented once per construction, so
     * materials made in one process get distinct, increasing marks; restoring a snapshot may
     * overwrite a mark.
     */
    private static final AtomicLong MARK_CREATOR = new AtomicLong(System.nanoTime());

    /**
     * A random UUID per instance, so a clone gets a new id and records the source id in
     * cloneFromId.
     */
    protected String id;

    // 克隆来源素材的 id
    public String cloneFromId;

    // 备忘录发起者标记
    protected long mementoMark;

    protected long startTime;

    protected long endTime;

    protected boolean infinite;

    /**
     * Changed only through setParent, which notifies PARENT_CHANGE.
     */
    private Material parent;

    // 显示该素材的节点（包装器包装后为包装器）
    private Material nodeFace;

    /**
     * May be null; updatePlayTime, onClone, splitting and snapshots each skip media work when it
     * is.
     */
    protected MediaObject mediaPart;

    // Every material starts with a rectangle that its builder or content sizes.
    protected VertexShape shape = new biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape();

    /**
     * Cloning and snapshots read it out as three 9-value arrays for translate, scale and rotate.
     */
    protected MatrixTransform transform = new MatrixTransform();

    // 通知时可以安全地增删观察者
    private final List<MaterialObserver> observers = new CopyOnWriteArrayList<>();

    public Material() {
        id = UUID.randomUUID().toString();
        mementoMark = MARK_CREATOR.incrementAndGet();
        nodeFace = this;
        // iniMaterial runs last here but before any subclass field initializer, so a subclass that
        // sets fields in onIniMaterial must not also give those fields initializers, or they are
        // reset afterwards.
        iniMaterial();
    }

    /* ------------------------------------------ 基本信息 ------------------------------------------ */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // No observer is told of an id change.
        this.id = id;
    }

    public String getCloneFromId() {
        return cloneFromId;
    }

    /* ------------------------------------------ 树结构 ------------------------------------------ */

    public Material getParent() {
        return parent;
    }

    public void setParent(Material parent) {
        this.parent = parent;
        // The link is stored before observers hear PARENT_CHANGE, so they can read the new parent.
        notifyUpdateMaterial(MaterialChangeType.PARENT_CHANGE);
    }

    public Material getNodeFace() {
        return nodeFace;
    }

    public void setNodeFace(Material nodeFace) {
        // Defaults to this in the constructor; changing it sends no notification.
        this.nodeFace = nodeFace;
    }

    /**
     * @return 包装器、装饰器下面的内容素材，普通素材是自己
     */
    public Material getMainMaterial() {
        return this;
    }

    /**
     * Leaf defaults: every add and delete reports failure, getters return null, sizes are 0 and
     * indexes -1, so loops over children do nothing on a leaf.
     */
    public boolean addChild(Material child) {
        return false;
    }

    public boolean addChild(Material... child) {
        return false;
    }

    public boolean addChild(int index, Material child) {
        return false;
    }

    public boolean addChild(int index, Material... child) {
        return false;
    }

    public boolean delChild(Material child) {
        return false;
    }

    public Material delChild(int index) {
        return null;
    }

    public Material getChild(int index) {
        return null;
    }

    public int getChildSize() {
        return 0;
    }

    public int getIndexOfChild(Material child) {
        return -1;
    }

    /**
     * The material list is a second child collection, snapshotted separately from children in
     * onCreateMemento; on a leaf it is empty.
     */
    public boolean addMaterial(Material material) {
        return false;
    }

    public boolean addMaterial(Material... material) {
        return false;
    }

    public boolean addMaterial(int index, Material material) {
        return false;
    }

    public boolean addMaterial(int index, Material... material) {
        return false;
    }

    public boolean delMaterial(Material material) {
        return false;
    }

    public Material delMaterial(int index) {
        return null;
    }

    public Material getMaterial(int index) {
        return null;
    }

    public int getMaterialSize() {
        return 0;
    }

    public int getIndexOfMaterial(Material material) {
        return -1;
    }

    /* ------------------------------------------ 通知 ------------------------------------------ */

    public void notifyUpdateChildCount() {
        // The hook runs before observers are told, here and for material count and shape changes,
        // so they see whatever state it updated.
        onChangedChildCount();
        notifyUpdateMaterial(MaterialChangeType.CHILD_COUNT_CHANGE);
    }

    public void notifyUpdateMaterialCount() {
        onChangedMaterialsCount();
        notifyUpdateMaterial(MaterialChangeType.MATERIALS_COUNT_CHANGE);
    }

    public void notifyUpdateMediaPart() {
        notifyUpdateMaterial(MaterialChangeType.MEDIA_PART_CHANGE);
    }

    public void notifyUpdateMaterialTiming() {
        notifyUpdateMaterial(MaterialChangeType.TIMING_CHANGE);
    }

    public void notifyUpdateTransform() {
        notifyUpdateMaterial(MaterialChangeType.TRANSFORM_CHANGE);
    }

    public void notifyUpdateShape() {
        onUpdateShape();
        notifyUpdateMaterial(MaterialChangeType.SHAPE_CHANGE);
    }

    public void notifyUpdateMaterial(MaterialChangeType changeType) {
        // CopyOnWriteArrayList iterates over a snapshot, so an observer added during this loop
        // first hears the next change.
        for (MaterialObserver observer : observers) {
            observer.onMaterialUpdated(this, changeType);
        }
    }

    public void onChangedChildCount() {
    }

    public void onChangedMaterialsCount() {
    }

    public void onUpdateShape() {
    }

    /* ------------------------------------------ 观察者 ------------------------------------------ */

    public void addObserver(MaterialObserver observer) {
        // Null and already registered observers, compared by equals, are ignored.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public boolean delObserver(MaterialObserver observer) {
        return observers.remove(observer);
    }

    public MaterialObserver getObserver(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= observers.size()) {
            return null;
        }
        return observers.get(index);
    }

    public int getObserverCount() {
        return observers.size();
    }

    /* ------------------------------------------ 时间 ------------------------------------------ */

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        // Uses stored times even for an infinite material; it is negative if the end was set
        // before the start.
        return getEndTime() - getStartTime();
    }

    @Override
    public void setStartTime(long startTime) {
        // No check against endTime; the field is stored before the hook and TIMING_CHANGE.
        this.startTime = startTime;
        onSetStartTime(startTime);
        notifyUpdateMaterialTiming();
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        onSetEndTime(endTime);
        notifyUpdateMaterialTiming();
    }

    /**
     * 在时间轴上平移
     *
     * @param offset 偏移时间
     */
    @Override
    public void move(long offset) {
        // Example: 100..300 moved by 50 becomes 150..350; the hook receives the offset, not the
        // new times.
        this.startTime += offset;
        this.endTime += offset;
        onMove(offset);
        notifyUpdateMaterialTiming();
    }

    public void onSetStartTime(long startTime) {
    }

    public void onSetEndTime(long endTime) {
    }

    public void onMove(long offset) {
    }

    /**
     * 首尾都包含；无限时长的素材总是包含
     */
    @Override
    public boolean contains(long time) {
        if (isInfinite()) {
            return true;
        }
        // Example: for 100..300, both 100 and 300 are contained and 301 is not.
        return time >= getStartTime() && time <= getEndTime();
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        // No notification is sent.
        this.infinite = infinite;
    }

    /* ------------------------------------------ 播放与访问 ------------------------------------------ */

    /**
     * The media part follows the material's time before the subclass hook runs, so subclasses
     * that override onUpdatePlayTime (animators) need not pass the time on.
     */
    public void updatePlayTime(PlayTime playTime) {
        // Null media is skipped; the subclass hook still runs.
        if (mediaPart != null) {
            mediaPart.updatePlayTime(playTime);
        }
        onUpdatePlayTime(playTime);
    }

    public abstract void onUpdatePlayTime(PlayTime playTime);

    /**
     * 访问时间为 -1、无限时长或在时间范围内才接受访问
     */
    public void acceptAction(MaterialVisitor visitor) {
        PlayTime visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        long timestamp = visitTime.getTimestamp();
        // A timestamp of -1 visits regardless of range. Example: a material at 100..300 is skipped
        // for 400 but visited for 200 or -1; a null visit time visits nothing.
        if (timestamp == -1 || isInfinite() || contains(timestamp)) {
            onAcceptAction(visitor);
        }
    }

    public abstract void onAcceptAction(MaterialVisitor visitor);

    /* ------------------------------------------ 媒体 ------------------------------------------ */

    public void setMediaPart(MediaObject mediaPart) {
        // Null is accepted; the hook and MEDIA_PART_CHANGE follow the assignment.
        this.mediaPart = mediaPart;
        onSetMediaPart(mediaPart);
        notifyUpdateMediaPart();
    }

    public void onSetMediaPart(MediaObject mediaPart) {
    }

    public MediaObject getMediaPart() {
        return mediaPart;
    }

    /* ------------------------------------------ 几何 ------------------------------------------ */

    public VertexShape getShape() {
        return shape;
    }

    public void setShape(VertexShape shape) {
        this.shape = shape;
        notifyUpdateShape();
    }

    public MatrixTransform getTransform() {
        return transform;
    }

    public float getShapeWidth() {
        VertexShape shape = getShape();
        // A null shape, which setShape allows, falls back to STANDARD_SIZE.
        return shape == null ? STANDARD_SIZE : shape.width;
    }

    public float getShapeHeight() {
        VertexShape shape = getShape();
        return shape == null ? STANDARD_SIZE : shape.height;
    }

    /**
     * @return 内部可用区域的宽，子素材按它排版
     */
    public float getInteriorWidth() {
        return getShapeWidth();
    }

    public float getInteriorHeight() {
        return getShapeHeight();
    }

    /* ------------------------------------------ 生命周期 ------------------------------------------ */

    /**
     * 在构造中调用
     */
    public void iniMaterial() {
        onIniMaterial();
    }

    public abstract void onIniMaterial();

    public void release() {
        // Observers are not removed, so they hear RELEASE_MATERIAL after the subclass has freed
        // its resources.
        onRelease();
        notifyUpdateMaterial(MaterialChangeType.RELEASE_MATERIAL);
    }

    public void onRelease() {
    }

    /* ------------------------------------------ 复制与分割 ------------------------------------------ */

    @Override
    public Material clone() {
        // Same result as cloneMaterial, including null when a subclass gives no instance.
        return cloneMaterial();
    }

    public Material cloneMaterial() {
        Material copy = instanceCloneMaterial();
        if (copy == null) {
            return null;
        }
        onClone(copy);
        // CLONE_MATERIAL goes to this material's observers, not the copy's.
        notifyUpdateMaterial(MaterialChangeType.CLONE_MATERIAL);
        return copy;
    }

    public abstract Material instanceCloneMaterial();

    /**
     * 复制时间、变换、形状与媒体到新素材
     */
    public void onClone(Material copy) {
        // Fields are written directly, so the copy sends no timing or shape notifications; only
        // setMediaPart below notifies.
        copy.cloneFromId = this.id;
        copy.startTime = this.startTime;
        copy.endTime = this.endTime;
        copy.infinite = this.infinite;
        float[] trans = new float[9], scale = new float[9], rotate = new float[9];
        getTransform().getTransMatValue(trans);
        getTransform().getScaleMatValue(scale);
        getTransform().getRotateMatValue(rotate);
        copy.getTransform().resetTransMatrix(trans, scale, rotate);
        // Media is cloned only when the new instance has none, so a subclass that gave its copy
        // media keeps it.
        if (this.mediaPart != null && copy.mediaPart == null) {
            copy.setMediaPart(this.mediaPart.cloneMedia());
        }
        // The shape is replaced only when the copy has no shape or a rectangle and this shape is a
        // rectangle; any other shape on the copy is kept.
        if ((copy.shape == null || copy.shape instanceof RectVertexShape) && this.shape instanceof RectVertexShape) {
            copy.shape = ((RectVertexShape) this.shape).clone();
        }
    }

    @Override
    public Material splitByTime(long time) {
        return splitByTimeMaterial(time);
    }

    /**
     * 在时间点分割：本素材保留前半段，返回后半段的新素材；时间点不在范围内时返回 null
     */
    public Material splitByTimeMaterial(long time) {
        // Both ends are exclusive: splitting at the start or end time, or outside the range, gives
        // null.
        if (time <= getStartTime() || time >= getEndTime()) {
            return null;
        }
        Material copy = cloneMaterial();
        if (copy == null) {
            return null;
        }
        // Read before any times change; example: 100..300 split at 200 leaves this at 100..200 and
        // returns a copy at 200..300.
        long endTime = getEndTime();
        // 媒体同样分割：本素材保留前半段，新素材取后半段
        MediaObject media = getMediaPart();
        if (media != null) {
            MediaObject second = media.splitMediaByTime(time);
            // If the media gives no second half, the copy keeps the media cloned in onClone.
            if (second != null) {
                copy.setMediaPart(second);
            }
        }
        // The clone carries this material's full range, so both its ends are reset; this
        // material's observers then hear CLONE_MATERIAL, TIMING_CHANGE from the cut, then
        // SPLIT_MATERIAL.
        copy.setStartTime(time);
        copy.setEndTime(endTime);
        setEndTime(time);
        notifyUpdateMaterial(MaterialChangeType.SPLIT_MATERIAL);
        return copy;
    }

    /* ------------------------------------------ 备忘录 ------------------------------------------ */

    /**
     * 素材没有自己的快照类型时（instanceCreateMemento 返回 null）使用基础快照，恢复时复用本素材
     */
    @Override
    public MaterialPartMeo createMemento() {
        MaterialPartMeo meo = instanceCreateMemento();
        if (meo == null) {
            meo = new BaseMaterialMeo();
        }
        // The shared fields are written whichever snapshot type was chosen.
        onCreateMemento(meo);
        return meo;
    }

    public abstract MaterialPartMeo instanceCreateMemento();

    /**
     * 保存 id、标记、时间、变换，以及孩子与附带素材的备忘录
     */
    public void onCreateMemento(MaterialPartMeo meo) {
        meo.setOriginatorMark(mementoMark);
        meo.setMaterialId(id);
        meo.setStartTime(startTime);
        meo.setEndTime(endTime);
        meo.setInfinite(infinite);
        float[] trans = new float[9], scale = new float[9], rotate = new float[9];
        transform.getTransMatValue(trans);
        transform.getScaleMatValue(scale);
        transform.getRotateMatValue(rotate);
        meo.setTransform(trans, scale, rotate);
        if (mediaPart != null) {
            meo.setMediaPartMeo(mediaPart.createMemento());
        }
        // Children and extra materials are snapshotted recursively through their own
        // createMemento; null entries are skipped, and on a leaf both loops run zero times.
        for (int i = 0; i < getChildSize(); i++) {
            Material child = getChild(i);
            if (child != null) {
                meo.addChildren(child.createMemento());
            }
        }
        for (int i = 0; i < getMaterialSize(); i++) {
            Material material = getMaterial(i);
            if (material != null) {
                meo.addMaterial(material.createMemento());
            }
        }
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored.
        if (!(memento instanceof MaterialPartMeo)) {
            return;
        }
        onRestoreFromMemento((MaterialPartMeo) memento);
    }

    /**
     * 恢复 id、标记、时间、变换与媒体
     */
    public void onRestoreFromMemento(MaterialPartMeo meo) {
        // The saved mark replaces the construction mark, so getOriginatorMark reports the saved
        // one.
        mementoMark = meo.getOriginatorMark();
        // A null or empty saved id keeps the current id.
        if (meo.getMaterialId() != null && !meo.getMaterialId().isEmpty()) {
            id = meo.getMaterialId();
        }
        // Times and transform are set directly, without timing or transform notifications.
        startTime = meo.getStartTime();
        endTime = meo.getEndTime();
        infinite = meo.isInfinite();
        transform.resetTransMatrix(meo.getTransMatValues(), meo.getScaleMatValues(), meo.getRotateMatValues());
        if (meo.getMediaPartMeo() != null) {
            MediaObject media = mediaPart;
            // The current media object is reused when the snapshot's contains check accepts it;
            // otherwise a new instance is built from the snapshot. Only a changed, non-null
            // instance goes through setMediaPart, which sends MEDIA_PART_CHANGE.
            if (media == null || !meo.getMediaPartMeo().contains(media)) {
                media = meo.getMediaPartMeo().instanceMediaObject();
            }
            if (media != null) {
                media.restoreFromMemento(meo.getMediaPartMeo());
                if (media != mediaPart) {
                    setMediaPart(media);
                }
            }
        }
    }

    @Override
    public long getOriginatorMark() {
        return mementoMark;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " id=" + id + " startTime=" + getStartTime() + " endTime=" + getEndTime();
    }
}
