/*
 * Records a background event named after the group the visited background part belongs to, using
 * an injected name getter.
 */
package mobi.alriro.sysevent.visitors.material;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import app.material.BgWrapperPart;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.IBgGroupNameGetter;

/**
 * 背景收集器
 *
 * 收集画布背景
 */
public class BackgroundVisitor extends MaterialVisitorAdapter {

    private final IBgGroupNameGetter bgGroupNameGetter;
    private final EventRecorder eventRecorder;

    public BackgroundVisitor(EventRecorder eventRecorder, IBgGroupNameGetter bgGroupNameGetter) {
        this.bgGroupNameGetter = bgGroupNameGetter;
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onBgWrapper(BgWrapperPart bgWrapperPart) {
        // A null getter is allowed and means no background is ever recorded.
        if (bgGroupNameGetter == null) {
            return;
        }
        String bgName = bgGroupNameGetter.getBgGroupName(bgWrapperPart);
        // Only null is filtered out here, so any non-null name, including an empty one, is
        // recorded.
        if (bgName != null) {
            eventRecorder.recordEvent("背景#" + bgName);
        }
    }
}
