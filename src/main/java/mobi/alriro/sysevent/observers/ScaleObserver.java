/*
 * Sets USED_SCALE when the project's aspect ratio actually changes, using the cached last ratio to
 * skip repeated ASPECT_RATIO_CHANGE events with the same value. The first distinct ratio seen is
 * treated as the initial setup and only cached, so no flag is recorded for it.
 */
package mobi.alriro.sysevent.observers;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectEventListener;
import biz.renvania.ffplayerlibx.ProjectX;

import mobi.alriro.sysevent.EventRecorder;
import mobi.alriro.sysevent.FeatureEventFlags;

public class ScaleObserver implements ProjectEventListener {

    private static final String TAG = "ScaleObserver";

    /**
     * 是否是初始化
     */
    private boolean isInit = true;
    /**
     * 上一次画布比例
     */
    private float lastAspectRatio = -1f;
    private final EventRecorder eventRecorder;

    public ScaleObserver(EventRecorder eventRecorder) {
        this.eventRecorder = eventRecorder;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectEvent projectHit) {
        if (projectHit == ProjectEvent.ASPECT_RATIO_CHANGE) {
            // Exact float comparison. For example, a first event with 1.0 caches it without a
            // flag, a second 1.0 returns here, and then 0.5625 records USED_SCALE.
            if (lastAspectRatio == projectX.getAspectRatio()) {
                return;
            }
            lastAspectRatio = projectX.getAspectRatio();
            if (!isInit) {
                //取消保存到草稿时不记录
                if (TextUtils.equals(ProjectEvent.MATERIAL_CHANGE.label, "cancel_save_to_draft")) {
                    return;
                }
                eventRecorder.addFeatureEventFlags(FeatureEventFlags.EventType.USED_SCALE);
            }
            if (isInit) {
                isInit = false;
            }
        }
    }
}
