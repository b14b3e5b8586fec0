/*
 * Runnable that opens the device of a CameraVirtualSource's Camera2Source on whatever thread runs
 * it, and does nothing if no camera exists yet. Mode 0 marks a task stored for onPrepare and mode
 * 1 one posted directly; both branches open the device the same way.
 */
package camera;

import android.app.Activity;

public final class OpenCameraTask implements Runnable{
    public final int mode;
    public final CameraVirtualSource source;
    public final Activity activity;

    public OpenCameraTask(CameraVirtualSource source, Activity activity, int mode) {
        this.mode = mode;
        this.source = source;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        CameraVirtualSource source = this.source;
        switch (this.mode){
            case 0: {
                Camera2Source camera = source.camera;
                if (camera != null) {
                    camera.openCameraDevice(activity);
                }
                break;
            }
            default: {
                Camera2Source camera = source.camera;
                if (camera != null) {
                    camera.openCameraDevice(activity);
                }
                break;
            }
        }
    }
}
