/*
 * Flags background usage on the shared EventRecorder: the constructor clears the three background
 * flags, and each background wrapper visit sets the general flag plus exactly one of the color or
 * image flags.
 */
package mobi.alriro.sysevent.visitors.feature;

import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

import app.material.BgWrapperPart;

/**
 * 背景使用的记录器
 */
public class BgUsageVisitor extends MaterialVisitorAdapter {
    private final EventRecorder eventRecorder;

    public BgUsageVisitor(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;

        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND_COLOR);
        eventRecorder.getFeatureEventFlags().clearFlags(FeatureEventFlags.EventType.USED_BACKGROUND_IMAGE);
    }

    @Override
    public void onBgWrapper(BgWrapperPart wrapperPart) {
        eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND);

        // Anything that is not a ColorMaterial, including a null main material, is counted as an
        // image background.
        if (wrapperPart.getMainMaterial() instanceof ColorMaterial) {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND_COLOR);
        } else {
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_BACKGROUND_IMAGE);
        }
    }
}
