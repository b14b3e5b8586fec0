/*
 * Sets USED_KEYFRAME on the shared EventRecorder when a text or texture material has a non-empty
 * keyframe layer among its direct children. The constructor clears the flag, and both visit
 * callbacks share one child scan.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

/**
 * 关键帧使用的记录器
 */
public class KeyframeUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    public KeyframeUsageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_KEYFRAME);
    }

    /**
     * 宿主素材的直接子素材中是否有关键帧素材，并且关键帧素材有子素材。
     *
     * @param target 宿主素材
     * @return 宿主素材的直接子素材中是否有关键帧素材，并且关键帧素材有子素材。
     */
    private boolean hasKeyframeMaterial(Material target) {
        // Stops at the first match; an empty keyframe layer is skipped while the scan goes on to
        // later children, and a material with no children returns false.
        int materialSize = target.getMaterialSize();
        for (int i = 0; i < materialSize; i++) {
            Material material = target.getMaterial(i);
            if (material instanceof KeyframeLayerMaterial) {
                if (((KeyframeLayerMaterial) material).getChildSize() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        if (hasKeyframeMaterial(textMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_KEYFRAME);
        }
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        if (hasKeyframeMaterial(textureMaterial)) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_KEYFRAME);
        }
    }
}
