package androidx.constraintlayout.helper.widget;

import camera.Camera2Source;
import camera.CaptureResultCallback;
import camera.VideoCaptureMode;
import export.ThumbnailCallback;
import render.SurfaceLayer;

/**
 * The app's posted steps (R8 merged them into this package). Kind 3: a still capture finished, so the
 * camera goes back to a plain preview session. Kind 4: the video recorder's session runs, so the camera counts as
 * live again. Kind 6: a thumbnail render starts.
 */
public final class PostedStep implements Runnable {
    public final Object target;
    public final int kind;

    public PostedStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                Camera2Source camera = ((CaptureResultCallback) target).owner.camera;
                camera.useFilterPipeline = false;
                // the session is built again with the preview surface only: the reader closes after its picture
                synchronized (camera.frameLock) {
                    camera.createPreviewSession(((SurfaceLayer) camera.glTexture).getSurfaceTexture());
                }
                break;
            case 4:
                ((VideoCaptureMode) target).camera.ended = false;
                break;
            default:
                ((ThumbnailCallback) target).onStart();
                break;
        }
    }
}
