/*
 * Records a blend event for each picture-in-picture holder whose drawing differs from plain opaque
 * blending, named through an injected blend name getter.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IBlendNameGetter;

import app.material.RotateHolder;

/**
 * 混合收集器
 *
 * 收集画中画混合
 */
public class BlendVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;

    private final IBlendNameGetter blendNameGetter;

    public BlendVisitor(EventRecorder eventRecorder, IBlendNameGetter blendNameGetter) {
        this.blendNameGetter = blendNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onPIPWrapper(RotateHolder rotateHolder) {
        // A holder is skipped only when the mode is NORMAL and the alpha also compares equal to
        // 1.0; a NORMAL holder at alpha 0.5 is still recorded.
        if (rotateHolder.blendMode == GLBlendMode.NORMAL && Float.compare(rotateHolder.alpha, 1.0f) == 0) {
            // 正常混合且完全不透明时不收集
            return;
        }
        if (blendNameGetter == null) {
            return;
        }
        // The name is used without a check, so through string concatenation a null result is
        // recorded as "混合#null".
        String blendName = blendNameGetter.getBlendName(rotateHolder);
        eventRecorder.recordEvent("混合#" + blendName);
    }
}
