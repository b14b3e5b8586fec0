/*
 * Flags whether any transition material appears during a material traversal. The constructor
 * clears the transition flag on the shared recorder, and each visited VideoTransMaterial sets it
 * again. A private helper also decides whether a video layer holds a full set of transitions:
 * exactly one fewer transition than children, all with the first transition's filter type.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * 转场相关功能使用收集器
 *
 * 收集转场
 */
public class TransitionUsageVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;

    public TransitionUsageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
        // Because the flag is cleared at construction, it reflects only transitions visited after
        // this visitor is created.
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_TRANSITION);
    }

    /**
     * Collects the layer's materials that are VideoTransMaterial, in index order; the result is an
     * empty list when there are none.
     */
    private List<VideoTransMaterial> getTransMaterialList(VideoLayerMaterial videoLayerMaterial) {
        ArrayList<VideoTransMaterial> transMaterials = new ArrayList<>();
        for (int i = 0; i < videoLayerMaterial.getMaterialSize(); i++) {
            if (videoLayerMaterial.getMaterial(i) instanceof VideoTransMaterial) {
                transMaterials.add((VideoTransMaterial) videoLayerMaterial.getMaterial(i));
            }
        }
        return transMaterials;
    }

    // 全套转场：转场数量比片段数量少一个，且所有转场类型一致
    private boolean isAllTransition(VideoLayerMaterial videoLayerMaterial) {
        // Clips are counted as the layer's children, while transitions are counted among its
        // materials.
        int clipSize = videoLayerMaterial.getChildSize();
        List<VideoTransMaterial> transMaterialList = getTransMaterialList(videoLayerMaterial);
        if (CollectionUtils.isEmpty(transMaterialList)) {
            // 没有转场，不是全套转场
            return false;
        }
        int transSize = transMaterialList.size();
        // Example: 4 clips need exactly 3 transitions, so 4 clips with 2 transitions returns
        // false.
        if (clipSize != transSize + 1) {
            return false;
        }
        GPUFilterType transType = transMaterialList.get(0).filterType;
        // The loop starts at 1 because the first entry supplies the reference type; a single
        // transition between two clips passes without looping.
        for (int i = 1; i < transSize; i++) {
            if (transMaterialList.get(i).filterType != transType) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_TRANSITION);
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
    }
}
