/*
 * Switches the camera activity between picture and video capture when a mode is picked. A switch
 * does four things in order: it updates captureType, posts a shutter icon change to the camera
 * button, rebuilds the capture strategy, and sets the export mode on cameraUse. The static call
 * methods let the posted ShutterIconRunnable reach the private icon setters.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.CameraSelector;

class CameraMediaSelectCallback implements CameraSelector.CameraSelectorListener {
    final CameraActivity activity;

    public CameraMediaSelectCallback(CameraActivity activity) {
        this.activity = activity;
    }

    // Entry points used by the posted runnables
    public static void callSetPhotoShutterIcon(CameraMediaSelectCallback listener) {
        listener.setPhotoShutterIcon();
    }

    public static void callSetVideoShutterIcon(CameraMediaSelectCallback listener) {
        listener.setVideoShutterIcon();
    }

    private void setPhotoShutterIcon() {
        this.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
    }

    private void setVideoShutterIcon() {
        this.activity.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_video);
    }

    public void selectPhoto() {
        // Picking the mode that is already active does nothing, so a repeated tap neither reposts
        // the icon nor rebuilds the strategy.
        if (this.activity.captureType != CameraActivity.CaptureType.Picture) {
            this.activity.captureType = CameraActivity.CaptureType.Picture;
            this.activity.cameraButton.post(new ShutterIconRunnable(this, 1));
            // captureType is assigned before this call, so any read of it inside
            // setupCameraStrategy sees the new mode. cameraUse must be set whenever a mode is
            // picked, because it is dereferenced next.
            this.activity.setupCameraStrategy();
            this.activity.cameraUse.uesExportPicture();
        }
    }

    public void selectVideo() {
        if (this.activity.captureType != CameraActivity.CaptureType.Video) {
            this.activity.captureType = CameraActivity.CaptureType.Video;
            // Kind 0 is posted for video, where photo posts kind 1.
            this.activity.cameraButton.post(new ShutterIconRunnable(this, 0));
            this.activity.setupCameraStrategy();
            this.activity.cameraUse.uesExportVideo();
        }
    }
}
