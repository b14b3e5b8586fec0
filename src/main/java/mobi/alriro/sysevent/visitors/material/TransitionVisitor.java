/*
 * Records transition use for each visited video transition material. It asks the supplied getter
 * for the transition's name and its group name, and records a transition event and a group event
 * for whichever of the two is non-empty.
 */
package mobi.alriro.sysevent.visitors.material;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.interf.ITransNameGetter;

public class TransitionVisitor extends MaterialVisitorAdapter {

    private final EventRecorder eventRecorder;
    private final ITransNameGetter transNameGetter;

    public TransitionVisitor(EventRecorder recorder, ITransNameGetter getter) {
        transNameGetter = getter;
        this.eventRecorder = recorder;
    }

    @Override
    public void onVideoTransMaterial(VideoTransMaterial material) {
        // With no getter, nothing is recorded.
        if (transNameGetter == null) {
            return;
        }
        String transName = transNameGetter.getTransName(material);
        String name = transNameGetter.getTransGroupName(material);
        // isEmpty covers both null and "", so a transition with only a group name records just the
        // group event.
        if (!TextUtils.isEmpty(transName)) {
            eventRecorder.recordEvent("转场#" + transName);
        }
        if (!TextUtils.isEmpty(name)) {
            eventRecorder.recordEvent("转场组#" + name);
        }
    }
}
