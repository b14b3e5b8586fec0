/*
 * Carries a target, a payload, an int count and an extra object. `run()` forwards them to
 * `ThumbVideoFrameCapture.deliverVideoIcon` for mode 0, or to `Uploader.a` for any other mode.
 * Both calls keep the constructor's order and differ only in their casts, so the extra slot must
 * hold a result listener for mode 0 and a `Runnable` otherwise.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

import track.MediaClip;

public final class SwitchedCallTask implements Runnable {

    public SwitchedCallTask(Object target, Object payload, int count, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.count = count;
        this.extra = extra;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int count = this.count;
        Object extra = this.extra;
        Object payload = this.payload;
        Object target = this.target;
        switch (mode){
            case 0:
                ThumbVideoFrameCapture.deliverVideoIcon(
                        (ThumbVideoFrameCapture)target, (MediaClip)payload, count, (ThumbVideoFrameCapture.VideoIconCaptureResultListener)extra);
                return;
            default:
                Uploader.a((Uploader)target, (TransportContext)payload, count, (Runnable)extra);
                return;
        }
    }
    public final int mode;
    public final Object target;
    public final Object payload;
    public final int count;
    public final Object extra;
}
