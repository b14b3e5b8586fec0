/*
 * Wraps a live camera as a timeline clip that starts at 0 and never ends. The super constructor
 * creates a CameraVirtualSource through createMediaSource, and this constructor then fills in its
 * handler, size, camera index, output path, mode and rotation. openCamera and setCaptureListener
 * work both before and after the source builds its Camera2Source in onPrepare: they store the work
 * on the source for later, or apply it at once.
 */
package camera;

import android.app.Activity;
import android.os.Handler;
import android.util.Size;

import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import track.MediaClip;
import mobi.alriro.ffplayerlib.core.PartInterface;

public final class CameraMediaPart extends MediaClip {
    // Assigned by createMediaSource while the super constructor runs
    public CameraVirtualSource cameraSource;

    public CameraMediaPart(Handler handler, Size size, int cameraId, Integer rotation, int sourceMode, String outputPath) {
        super(new CameraMediaPath(MediaPath.LocationType.SDCARD, MediaPath.MediaType.VIDEO));
        setStartTime(0L);
        setEndTime(Long.MAX_VALUE);
        if(cameraSource != null) {
            cameraSource.handler = handler;
            cameraSource.width = size.getWidth();
            cameraSource.height = size.getHeight();
            cameraSource.cameraIndex = cameraId;
            cameraSource.outputPath = outputPath;
            cameraSource.sourceMode = sourceMode;
            // Unboxing a null rotation throws NullPointerException. For 90 and 270 the rotation
            // comes from the matching CaptureMode table, indexed by sourceMode; any other value
            // gives 0.
            switch (rotation){
                case 270:
                    cameraSource.rotation = (int) CaptureMode.SENSOR_270_ORIENTATIONS.get(cameraSource.sourceMode);
                    break;
                case 90:
                    cameraSource.rotation = (int) CaptureMode.SENSOR_90_ORIENTATIONS.get(cameraSource.sourceMode);
                    break;
                default:
                    cameraSource.rotation = 0;
                    break;
            }
        }
    }

    @Override
    public MediaClip cloneClip() {
        return null;
    }

    @Override
    public MediaSource createMediaSource(MediaPath mediaPath) {
        cameraSource = new CameraVirtualSource();
        cameraSource.init(mediaPath);
        return cameraSource;
    }

    @Override
    public MediaClip splitClipByTime(long time) {
        return null;
    }

    /**
     * Before onPrepare has built the camera, the task is stored as pendingOpen, and onPrepare
     * posts it. Afterwards it is posted at once on the source's handler. Nothing happens if the
     * source was never created.
     */
    public void openCamera(Activity activity){
        if (cameraSource != null){
            if (cameraSource.camera == null) {
                cameraSource.pendingOpen = new OpenCameraTask(cameraSource, activity, 0);
            } else {
                cameraSource.handler.post(new OpenCameraTask(cameraSource, activity, 1));
            }
        }
    }

    /**
     * Stored on the source so that a camera built later by onPrepare receives it, and also applied
     * to a camera that already exists.
     */
    public void setCaptureListener(CaptureListener captureListener){
        if (cameraSource != null){
            cameraSource.captureListener = captureListener;
            if (cameraSource.camera != null)
                cameraSource.camera.captureListener = captureListener;
        }
    }

    @Override
    public PartInterface clone() {
        return null;
    }

    @Override
    public void setSourceTimeRange(long start, long end) {

    }

    /**
     * Matches the 0 to Long.MAX_VALUE range set in the constructor.
     */
    @Override
    public long getStartSourceTime() {
        return 0;
    }

    @Override
    public long getEndSourceTime() {
        return Long.MAX_VALUE;
    }

    @Override
    public MediaPartXMeo onCreateMemento() {
        return null;
    }

    @Override
    public PartInterface splitByTime(long time) {
        return null;
    }

    @Override
    public MediaObject cloneObject() {
        return null;
    }

    @Override
    public MediaObject splitObjectByTime(long time) {
        return null;
    }
}
