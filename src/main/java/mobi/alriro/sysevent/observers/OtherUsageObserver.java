/*
 * Listens to project events and sets USED_REVOKE on the shared recorder whenever an event's label
 * equals restore_from_draft; every other event is ignored.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.interf.IVideoMaterialJudger;

/**
 * 其他的观察者，处理一些不常用的事件记录用
 */
public class OtherUsageObserver implements ProjectEventListener {

    private final EventRecorder eventRecorder;

    private final IVideoMaterialJudger videoMaterialJudger;


    public OtherUsageObserver(EventRecorder eventRecorder, IVideoMaterialJudger videoMaterialJudger) {
        this.eventRecorder = eventRecorder;
        this.videoMaterialJudger = videoMaterialJudger;

    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectHit) {
        //撤回回调的是从草稿中凭借重新构建素材树造成
        if (TextUtils.equals(projectHit.label, "restore_from_draft")) {
            // TextUtils.equals treats a null label as unequal to this string, so an event without
            // a label never counts.
            eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_REVOKE);
        }
    }
}
