/*
 * Records a picture-in-picture border event for each visited shape decoration, named by the
 * injected getter.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import app.material.mask.ShapeDecor;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.INameGetter;

/**
 * 画中画边框样式收集器
 */
public class FrameVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;
    private INameGetter nameGetter;

    public FrameVisitor(EventRecorder eventRecorder, INameGetter nameGetter) {
        this.eventRecorder = eventRecorder;
        this.nameGetter = nameGetter;
    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {
        // The getter is called directly, so it must be non-null before any shape decoration is
        // visited.
        String name = nameGetter.getName(shapeDecor);
        // Null or empty names record nothing.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        eventRecorder.recordEvent("画中画边框#" + name);
    }
}
