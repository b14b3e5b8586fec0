package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.CameraSelector;

/**
 * Switches the shutter between photo and video mode. Each select does nothing when that mode is
 * already current, so repeated taps don't rebuild the camera strategy.
 */
class CameraMediaSelectCallback implements CameraSelector.CameraSelectorListener {
    final CameraActivity this$0;

    public CameraMediaSelectCallback(CameraActivity this$0) {
        this.this$0 = this$0;
    }

    // Entry points used by the posted runnables
    public static void callSetPhotoShutterIcon(CameraMediaSelectCallback listener) {
        listener.setPhotoShutterIcon();
    }

    public static void callSetVideoShutterIcon(CameraMediaSelectCallback listener) {
        listener.setVideoShutterIcon();
    }

    private void setPhotoShutterIcon() {
        this.this$0.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_pic);
    }

    private void setVideoShutterIcon() {
        this.this$0.cameraButton.setImageResource(R.mipmap.ic_camera_shutter_video);
    }

    public void selectPhoto() {
        if (this.this$0.captureType != CameraActivity.CaptureType.Picture) {
            this.this$0.captureType = CameraActivity.CaptureType.Picture;
            // The icon change is posted to the button's queue, so it lands after this method
            // returns and after the strategy rebuild below.
            this.this$0.cameraButton.post(new CameraStartRunnable(this, 1));
            this.this$0.setupCameraStrategy();
            // Runs after setupCameraStrategy, so it acts on whatever cameraUse that call leaves in
            // place.
            this.this$0.cameraUse.uesExportPicture();
        }
    }

    public void selectVideo() {
        if (this.this$0.captureType != CameraActivity.CaptureType.Video) {
            this.this$0.captureType = CameraActivity.CaptureType.Video;
            this.this$0.cameraButton.post(new CameraStartRunnable(this, 0));
            this.this$0.setupCameraStrategy();
            this.this$0.cameraUse.uesExportVideo();
        }
    }
}
