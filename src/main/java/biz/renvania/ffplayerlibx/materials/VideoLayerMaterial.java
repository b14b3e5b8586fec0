/*
 * Keeps an ordered run of child video clips laid end to end in time, and manages the transition
 * materials attached around them. The layer observes its parent and each child. A SHAPE_CHANGE
 * from the parent rescales the children to fit. A TIMING_CHANGE from a child moves it after its
 * predecessor, overlapping the two by the length of a transition attached to that predecessor.
 * When materials are added or removed, onChangedMaterialsCount compares them with a snapshot,
 * checks each new VideoTransMaterial against the clips it straddles and hooks it onto the left
 * clip. onIniMaterial must run before either count-change handler, because both read the snapshot
 * lists it creates.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.base.CompositeMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import source.WaitableSource;

/**
 * 视频片段集合
 * 相关素材：可能有VideoTransMaterial。
 */
public final class VideoLayerMaterial extends CompositeMaterial implements MaterialObserver{

    // 用于检测子素材集合
    public ArrayList materialSnapshot;
    /**
     * Children as last seen by onChangedChildCount, compared with the current children to find
     * which to start and stop observing; like materialSnapshot it is null until onIniMaterial
     * runs.
     */
    public ArrayList childSnapshot;

    /**
     * Visit order is children first, then attached materials other than transitions, then the
     * visitor's callback for this layer, and transitions last, so a transition is visited after
     * both the clips it joins and the layer itself.
     */
    @Override
    public void acceptAction(MaterialVisitor materialVisitor) {
        PlayTime visitTime = materialVisitor.getVisitTime();
        // A visitor without a play time visits nothing here, not even the layer callback.
        if (visitTime == null) return;
        long timestamp = visitTime.getTimestamp();
        if (isInfinite() || timestamp == -1 || contains(timestamp)) {
            // 无限时长、访问时间为-1或此时间在当前素材范围内时，才访问其子素材

            // 遍历下层素材
            for (int i = 0; i < getChildSize(); i++) {
                Material subMaterial = getChild(i);
                if (subMaterial != null) {
                    subMaterial.acceptAction(materialVisitor);
                }
            }

            // 需要后访问的素材
            ArrayList postMaterials = new ArrayList();
            for (int i = 0; i < getMaterialSize(); i++) {
                Material aroundMaterial = getMaterial(i);
                if (aroundMaterial != null) {
                    if (aroundMaterial instanceof VideoTransMaterial) {
                        postMaterials.add(aroundMaterial);
                    } else  {
                        aroundMaterial.acceptAction(materialVisitor);
                    }
                }
            }

            materialVisitor.onVideoLayerMaterial(this);

            // 后访问素材
            for (Object item : postMaterials) {
                Material aroundMaterial = (Material) item;
                if (aroundMaterial != null) {
                    aroundMaterial.acceptAction(materialVisitor);
                }
            }


        }

    }

    @Override
    public void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onVideoLayerMaterial(this);
    }

    @Override
    public Material instanceCloneMaterial() {
        return null;
    }

    /**
     * Supplies the memento type for this layer; restoreFromMemento adds nothing beyond what the
     * base class restores.
     */
    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new VideoLayerMaterialMeo();
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
    }

    /**
     * Handles two cases: a SHAPE_CHANGE from the current parent rescales the children, and a
     * TIMING_CHANGE from a child re-places it in the sequence. A TIMING_CHANGE from a sender that
     * getIndexOfChild reports as -1 is ignored.
     */
    @Override
    public void onMaterialUpdated(Material sender, MaterialChangeType changeType) {
        Material parentMaterial = getParent();
        if (sender == parentMaterial && changeType == MaterialChangeType.SHAPE_CHANGE) {
            if (sender != null) {
                float shapeWidth = sender.getInteriorWidth();
                float shapeHeight = sender.getInteriorHeight();

                VertexShape parentShape = sender.getShape();
                if (parentShape == null) {
                    return;
                }
                float shapeRatio = parentShape.aspectRatio;


                for (int i = 0; i < getChildSize(); i++) {
                    Material cChild = getChild(i);
                    // Children whose main material is a LayoutMaterial, and those whose transform
                    // is flagged as posted, keep their own scale.
                    if (cChild.getMainMaterial() instanceof LayoutMaterial) {
                        continue;
                    }
                    MatrixTransform mt = cChild.getTransform();
                    if (mt != null) {
                        if (mt.isPosted()) {
                            continue;
                        }
                        VertexShape cShape = cChild.getShape();
                        if (cShape != null) {
                            // cRatio holds the child's shape width, not a ratio; it and cHeight
                            // are the divisors of the fit scale below.
                            float cRatio = (float) cShape.width;
                            float cHeight = (float) cShape.height;

                            float angle = Math.abs(mt.getRotate());
                            float ratio = shapeRatio;
                            float width = shapeWidth;
                            float height = shapeHeight;
                            // Only a rotation of exactly 90 in magnitude swaps the sizes; any
                            // other angle uses the parent's sizes as they are.
                            if (angle == 90) {// 旋转90度时宽高互换
                                ratio = 1 / shapeRatio;
                                width = shapeHeight;
                                height = shapeWidth;
                            }

                            float wScale;
                            // A child with a larger aspect ratio than the parent fits to the
                            // width, otherwise to the height. The same factor goes on both axes,
                            // and 0.01 is added to it. Example: a parent interior width of 1080
                            // and a wider child of shape width 1920 give 1080 / 1920 + 0.01 =
                            // 0.5725.
                            if (cShape.aspectRatio > ratio) {//图片比例大于界面比例
                                wScale =  (float) (width / cRatio + 0.01);
                            }else{
                                wScale = (float) (height / cHeight + 0.01);
                            }
                            mt.setScale(wScale, wScale);

                        }

                    }
                }
            }



        }

        if (changeType == MaterialChangeType.TIMING_CHANGE) {
            // 重新布局
            int index = getIndexOfChild(sender);
            if (index != -1) {
                // start is where the sender must begin: 0 for the first child, otherwise just
                // after the previous child. Example: the previous child ends at 5000; with no
                // transition start is 5001, with a 500 ms transition observing it start is 4500.
                long start = 0;
                if (index > 0) {
                    Material sibling = getChild(index - 1);
                    // 至少保持1毫秒的间隔
                    start = sibling.getEndTime() + 1;

                    // Only the first VideoTransMaterial among the previous child's observers
                    // counts.
                    for (int i = 0; i < sibling.getObserverCount(); i++) {
                        MaterialObserver observer = sibling.getObserver(i);
                        if (observer instanceof VideoTransMaterial) {
                            // 关联VideoTransMaterial时，与上一片段重叠转场的时长
                            start = sibling.getEndTime() - ((VideoTransMaterial) observer).getDuration();
                            break;
                        }
                    }
                }

                // 开始位置发生了改变，则自动调整此处的开始结束时间
                if (sender.getStartTime() != start) {
                    // Moves the sender by the signed difference, e.g. a start of 4800 and a target
                    // of 4500 give move(-300).
                    sender.move(start - sender.getStartTime());
                } else {

                    // When the sender is already in place, its end drives what follows. A next
                    // child is placed 1 ms after it, and any transition overlap for that child is
                    // applied by the start rule above if that child reports its own timing change.
                    // For the last child, the layer's end becomes the sender's end.
                    if (index < getChildSize() - 1) {
                        Material next = getChild(index + 1);
                        if (sender != next) {
                            next.move((sender.getEndTime() + 1) - next.getStartTime());
                        }
                    } else {
                        setEndTime(sender.getEndTime());
                    }
                }
            }

        }
    }

    /**
     * Moves this layer's observer registration from the old parent to the new one, so only the
     * current parent's SHAPE_CHANGE reaches onMaterialUpdated. The old parent is detached before
     * super.setParent replaces it, while getParent still returns it.
     */
    @Override
    public void setParent(Material parent) {
        Material oldParent = getParent();
        if (oldParent != null) {
            oldParent.delObserver(this);
        }
        super.setParent(parent);
        if (parent != null) {
            parent.addObserver(this);
        }
    }

    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        // 无处理操作
    }

    /**
     * Creates the two snapshot lists; both count-change handlers dereference them, so this must
     * run before either.
     */
    @Override
    public void onIniMaterial() {
        materialSnapshot = new ArrayList();
        childSnapshot = new ArrayList();
    }

    /**
     * Compares the attached materials with materialSnapshot to find added and removed items, and
     * stops observing removed ones. It refreshes the snapshot before handling them, so any later
     * call compares against the list as it now stands.
     */
    @Override
    public void onChangedMaterialsCount() {
        // 获取当前子素材集合
        ArrayList curMaterial = new ArrayList();
        for (int i = 0; i < getMaterialSize(); i++) {
            curMaterial.add(getMaterial(i));
        }

        ArrayList newSized = new ArrayList(curMaterial);
        newSized.removeAll(materialSnapshot);

        ArrayList delItems =  new ArrayList(materialSnapshot);
        delItems.removeAll(curMaterial);


        for (Object delItem : delItems) {
            ((Material) delItem).delObserver(this);
        }

        materialSnapshot.clear();
        materialSnapshot.addAll(curMaterial);


        // 开始检测 添加的素材
        for (Object item : newSized) {
            Material material = (Material) item;
            if (material instanceof VideoTransMaterial) {
                VideoTransMaterial videoTransMaterial = (VideoTransMaterial) material;
                long start = videoTransMaterial.getStartTime();
                //找到VideoTransMaterial左右的两个子素材
                Material leftSMaterial = null;
                Material rightSMaterial = null;
                // Looks for the child that contains the transition's start time, stopping before
                // the last child so that a right neighbour exists. If no such child is found, the
                // transition is rejected below.
                for (int i = 0; i < getChildSize() - 1; i++) {
                    Material tmpItem = getChild(i);
                    if (tmpItem.contains(start)) {
                        leftSMaterial = tmpItem;
                        rightSMaterial = getChild(i + 1);
                        break;
                    }
                }

                boolean needChange = true;
                if (leftSMaterial != null) {
                    // A transition longer than the shorter of its two neighbouring clips is
                    // rejected. Example: clips of 3000 and 2000 ms allow at most 2000, so 2500 is
                    // rejected and 800 accepted.
                    long minTime = Math.min(leftSMaterial.getDuration(), rightSMaterial.getDuration());
                    long duration = videoTransMaterial.getDuration();
                    if (duration > minTime) {
                        needChange = false;
                    } else {
                        ArrayList oldObservers = new ArrayList();
                        // Drops every transition already observing the left child, stepping i back
                        // after each removal so the observer that shifted into slot i is checked
                        // too; the other observers are collected to be re-added.
                        for (int i = 0; i < leftSMaterial.getObserverCount(); i++) {
                            MaterialObserver materialObserver = leftSMaterial.getObserver(i);
                            if (materialObserver instanceof VideoTransMaterial) {
                                leftSMaterial.delObserver(materialObserver);
                                i--;
                            } else {
                                oldObservers.add(materialObserver);
                            }
                        }

                        for (Object materialObserver : oldObservers) {
                            leftSMaterial.delObserver((MaterialObserver) materialObserver);
                        }

                        // Re-adding the other observers after the new transition leaves the
                        // transition first in the left child's observer list.
                        leftSMaterial.addObserver(videoTransMaterial);
                        for (Object materialObserver : oldObservers) {
                            leftSMaterial.addObserver((MaterialObserver) materialObserver);
                        }

                        // Aligns the transition's end with the left child's end: with the left
                        // child ending at 10000 and an 800 ms transition, it is moved to start at
                        // 9200.
                        videoTransMaterial.move((leftSMaterial.getEndTime() - duration) - videoTransMaterial.getStartTime());

                        // Notifies the left child's observers, among them this layer and the new
                        // transition, so the right child can be re-placed to overlap and the
                        // transition can cap its own length.
                        leftSMaterial.notifyUpdateMaterial(MaterialChangeType.TIMING_CHANGE);

                    }
                } else {
                    needChange = false;
                }
                // A rejected transition is removed, and the remaining additions and the removal
                // pass are still handled in this call.
                if (!needChange) {
                    delMaterial(material);
                    continue;
                }
            }
        }

        // 开始检测 删除的素材
        for (Object item : delItems) {
            Material material = (Material) item;
            if (material instanceof VideoTransMaterial) {
                VideoTransMaterial videoTransMaterial = (VideoTransMaterial) material;

                // Finds the child the removed transition was observing; delObserver both detaches
                // it and reports the match. The next child is then moved to start exactly at that
                // child's end, which takes away the overlap.
                for (int i = 0; i < getChildSize(); i++) {
                    Material tmpItem = getChild(i);
                    if (tmpItem.delObserver(videoTransMaterial)) {
                        Material rightSMaterial = getChild(i + 1);
                        if (rightSMaterial != null) {
                            rightSMaterial.move(tmpItem.getEndTime() - rightSMaterial.getStartTime());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compares the children with childSnapshot, starts observing added children and stops
     * observing removed ones. It marks a WaitableSource on each added child as not waitable.
     * Finally it shifts the first child to start at 0; for example, a first child starting at 1200
     * is moved by -1200.
     */
    @Override
    public void onChangedChildCount() {
        ArrayList curChild = new ArrayList();
        for (int i = 0; i < getChildSize(); i++) {
            curChild.add(getChild(i));
        }

        ArrayList newChildItems = new ArrayList(curChild);
        newChildItems.removeAll(childSnapshot);

        ArrayList delChildItems =  new ArrayList(childSnapshot);
        delChildItems.removeAll(curChild);


        childSnapshot.clear();
        childSnapshot.addAll(curChild);
        for (Object newChildItem : newChildItems) {
            Material material = (Material) newChildItem;
            material.addObserver(this);
        }

        for (Object delChildItem : delChildItems) {
            Material material = (Material) delChildItem;
            material.delObserver(this);
        }

        for (Object newChildItem : newChildItems) {
            Material material = (Material) newChildItem;
            MediaObject mediaPart = material.getMediaPart();
            if (mediaPart != null) {
                MediaSource source = mediaPart.getSource();
                if (source instanceof WaitableSource) {
                    ((WaitableSource) source).waitable = false;
                }
            }

        }

        if (getChildSize() > 0) {
            Material firstChild = getChild(0);
            firstChild.move(firstChild.getStartTime() * -1);
        }
    }


}
