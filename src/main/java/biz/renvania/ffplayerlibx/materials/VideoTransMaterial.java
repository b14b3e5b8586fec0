/*
 * Represents a transition between two adjacent clips of a VideoLayerMaterial, carrying a GPU
 * filter type and an eased progress value. It is attached as an observer of the left clip. When
 * that clip's timing changes, the transition caps its own length by the room left in the
 * neighbouring clips and re-anchors itself to end where the clip ends. onUpdatePlayTime turns the
 * play time into animatedValue, while minDuration and maxDuration travel with clones and mementos.
 */
package biz.renvania.ffplayerlibx.materials;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoTransMaterialMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场素材
 */
public final class VideoTransMaterial extends Material implements MaterialObserver {

    // 滤镜类型
    public GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Eased animator over 0..duration, rebuilt when the transition's length changes; animatedValue
     * holds its last output on the same 0..duration scale.
     */
    public ValueAnimator animator;
    public long animatedValue;

    // 最小时长
    public long minDuration;
    // 最大时长
    public long maxDuration;
    // 正在更新时间
    public boolean updatingTiming;

    public VideoTransMaterial(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public Material instanceCloneMaterial() {
        return new VideoTransMaterial(filterType);
    }

    /**
     * Copies minDuration and maxDuration; filterType already reaches the copy through the
     * constructor in instanceCloneMaterial.
     */
    @Override
    public void onClone(Material newObject) {
        super.onClone(newObject);
        if (!(newObject instanceof VideoTransMaterial)) {
            return;
        }
        VideoTransMaterial newVideoTrans = (VideoTransMaterial) newObject;
        newVideoTrans.minDuration = minDuration;
        newVideoTrans.maxDuration = maxDuration;
    }

    @Override
    public MaterialPartMeo instanceCreateMemento() {
        return new VideoTransMaterialMeo();
    }

    /**
     * The memento stores the filter type and both duration bounds, and onRestoreFromMemento reads
     * the same three back.
     */
    @Override
    public void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof VideoTransMaterialMeo)) {
            return;
        }
        VideoTransMaterialMeo videoTransMaterialMeo = (VideoTransMaterialMeo) materialPartMeo;
        videoTransMaterialMeo.setFilterType(filterType);
        videoTransMaterialMeo.setMinDuration(minDuration);
        videoTransMaterialMeo.setMaxDuration(maxDuration);
    }

    @Override
    public void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof VideoTransMaterialMeo)) {
            return;
        }
        VideoTransMaterialMeo videoTransMeo = (VideoTransMaterialMeo) materialPartMeo;
        filterType = videoTransMeo.getFilterType();
        minDuration = videoTransMeo.getMinDuration();
        maxDuration = videoTransMeo.getMaxDuration();
    }

    @Override
    public void onAcceptAction(MaterialVisitor materialVisitor) {
        materialVisitor.onVideoTransMaterial(this);
    }

    /**
     * Builds the animator lazily, and again whenever its duration no longer matches the
     * transition's, then seeks it to the offset from the transition start. Example: a 1000 ms
     * transition yields 500 at 500 ms in and about 146 at 250 ms in, following the
     * accelerate-decelerate curve.
     */
    @Override
    public void onUpdatePlayTime(PlayTime playTime) {
        if (animator == null || animator.getDuration() != getDuration()) {
            animator = ValueAnimator.ofInt(0, (int) getDuration());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(getDuration());
        }
        long localCur = playTime.getTimestamp() - getStartTime();
        animator.setCurrentPlayTime(localCur);
        animatedValue = (int) animator.getAnimatedValue();
    }

    /**
     * On a timing change of the observed clip (sender), caps the transition's length and
     * re-anchors it to end at the clip's end. left is the sender's parent layer and right is this
     * transition's parent. Both must be set for the cap to be computed; otherwise the cap is 1 ms.
     */
    @Override
    public void onMaterialUpdated(Material sender, MaterialChangeType changeType) {
        if (changeType == MaterialChangeType.TIMING_CHANGE) {
                // 更新结束时间

                long endTime = sender.getEndTime();

                Material left = sender.getParent();
                Material right = null;

                if (left != null) {
                    right = getParent();
                }


                long duration;
                if (right != null && left != null) {
                    // leftVideoLayer and rightVideoLayer are the clips before and after the
                    // sender. The transition found on the first joins it to the sender, and the
                    // one found on the second joins that clip to the clip after it.
                    int index = left.getIndexOfChild(sender);
                    Material leftVideoLayer = left.getChild(index - 1);
                    Material rightVideoLayer = left.getChild(index + 1);
                    VideoTransMaterial leftTransMaterial = null;
                    VideoTransMaterial rightTransMaterial = null;
                    if (leftVideoLayer != null) {
                        for (int i = 0; i < leftVideoLayer.getObserverCount(); i++) {
                            MaterialObserver materialObserver = leftVideoLayer.getObserver(i);
                            if (materialObserver instanceof VideoTransMaterial) {
                                leftTransMaterial = (VideoTransMaterial) materialObserver;
                                break;
                            }
                        }
                    }

                    if (rightVideoLayer != null) {
                        for (int i = 0; i < rightVideoLayer.getObserverCount(); i++) {
                            MaterialObserver materialObserver = rightVideoLayer.getObserver(i);
                            if (materialObserver instanceof VideoTransMaterial) {
                                rightTransMaterial = (VideoTransMaterial) materialObserver;
                                break;
                            }
                        }
                    }
                    long rightDuration = sender.getDuration();
                    long leftDuration = rightVideoLayer != null ? rightVideoLayer.getDuration() : 0;
                    long leftChildDuration = leftTransMaterial != null ? leftTransMaterial.getDuration() : 0;
                    long rightChildDuration = rightTransMaterial != null ? rightTransMaterial.getDuration() : 0;

                    // Each side allows half of a clip's length when no other transition uses that
                    // clip, else what that transition leaves. Example: a 4000 ms sender with no
                    // earlier transition allows 2000; a 3000 ms next clip already carrying a 1000
                    // ms transition allows 2000. The cap is then 2000, and never below 1.
                    long rightLeftMaxDuration = leftChildDuration == 0 ? rightDuration / 2 : rightDuration - leftChildDuration;
                    long leftRightMaxDuration = rightChildDuration == 0 ? leftDuration / 2 : leftDuration - rightChildDuration;

                    long maxDuration = Math.min(rightLeftMaxDuration, leftRightMaxDuration);

                    if (maxDuration < 1) {
                        maxDuration = 1;
                    }
                    duration = maxDuration;

                } else {
                    duration = 1;
                }


                // The cap only shortens: a 3000 ms transition becomes 2000 under that cap, while
                // an 800 ms one stays 800.
                duration = Math.min(getDuration(), duration);

                // The flag makes notifyUpdateMaterialTiming skip any call made during these two
                // setters.
                updatingTiming = true;
                // Example: the clip ends at 10000 and duration is 800, so the transition spans
                // 9200 to 10000.
                setStartTime(endTime - duration);
                setEndTime(endTime);
                updatingTiming = false;
        }
    }

    @Override
    public void notifyUpdateMaterialTiming() {
        if (!updatingTiming) {
            super.notifyUpdateMaterialTiming();
        }
    }

    /**
     * Covariant override casting the base result, so callers receive a VideoTransMaterial
     * directly; splitByTime below does the same.
     */
    @Override
    public VideoTransMaterial clone() {
        return (VideoTransMaterial) super.clone();
    }

    @Override
    public VideoTransMaterial splitByTime(long time) {
        return (VideoTransMaterial) super.splitByTime(time);
    }

    @Override
    public void onRelease() {
        // 无需操作
    }

    @Override
    public void onIniMaterial() {

    }
}
