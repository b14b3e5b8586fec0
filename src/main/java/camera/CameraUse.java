package camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import render.SurfaceLayer;

/**
 * The camera of the capture screen: the camera part placed in a cell of the layout, with the capture mode
 * (photo or video) that a shot records into.
 */
public final class CameraUse {
    public final CameraMediaPart cameraPart;

    public CameraUse(CameraMediaPart cameraPart) {
        this.cameraPart = cameraPart;
    }

    private Camera2Source camera() {
        CameraVirtualSource source = cameraPart.cameraSource;
        return source == null ? null : source.camera;
    }

    public void openCamera(Activity activity) {
        cameraPart.openCamera(activity);
    }

    /** Shots become pictures (pic_<time>.jpg). */
    public void uesExportPicture() {
        useCaptureMode(false);
    }

    /** Shots become videos (<time>.mp4). */
    public void uesExportVideo() {
        useCaptureMode(true);
    }

    private void useCaptureMode(boolean video) {
        CameraVirtualSource source = cameraPart.cameraSource;
        if (source == null) {
            return;
        }
        source.useVideoMode = video;
        Camera2Source camera = source.camera;
        if (camera != null) {
            if (camera.captureHelper != null) {
                camera.captureHelper.release();
            }
            camera.captureHelper = video ? new VideoCaptureMode(camera) : new PhotoCaptureMode(camera);
        }
    }

    /** Takes a picture, or starts recording: the preview session is built again with the capture mode's surface. */
    public void startCapture() {
        Camera2Source camera = camera();
        if (camera != null) {
            camera.useFilterPipeline = true;
            rebuildSession(camera);
        }
    }

    /** Ends the recording that {@link #startCapture()} began and hands its file to the capture listener. */
    public void stopCapture() {
        Camera2Source camera = camera();
        if (camera == null || !(camera.captureHelper instanceof VideoCaptureMode)) {
            return;
        }
        VideoCaptureMode mode = (VideoCaptureMode) camera.captureHelper;
        boolean recorded = false;
        try {
            if (mode.mediaRecorder != null) {
                mode.mediaRecorder.stop();
                recorded = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mode.release();
        camera.useFilterPipeline = false;
        if (camera.captureListener != null) {
            if (recorded) {
                camera.captureListener.onCaptureCompleted(mode.outputPath);
            } else {
                camera.captureListener.onCaptureFailed(VideoCaptureMode.DEFAULT_VALUE);
            }
        }
        rebuildSession(camera);
    }

    private static void rebuildSession(Camera2Source camera) {
        if (camera.glTexture instanceof SurfaceLayer) {
            SurfaceTexture texture = ((SurfaceLayer) camera.glTexture).getSurfaceTexture();
            if (texture != null) {
                synchronized (camera.frameLock) {
                    camera.createPreviewSession(texture);
                }
            }
        }
    }

    public void closeCamera() {
        Camera2Source camera = camera();
        if (camera == null) {
            return;
        }
        if (camera.captureSession != null) {
            camera.captureSession.close();
            camera.captureSession = null;
        }
        if (camera.cameraDevice != null) {
            camera.cameraDevice.close();
            camera.cameraDevice = null;
        }
        if (camera.captureHelper != null) {
            camera.captureHelper.release();
        }
        camera.ended = true;
    }

    public void stopBackgroundThread() {
        Camera2Source camera = camera();
        if (camera == null || camera.backgroundThread == null) {
            return;
        }
        camera.backgroundThread.quitSafely();
        // A photo's capture listener runs on this thread: it ends after that callback instead of
        // waiting for itself.
        if (Thread.currentThread() != camera.backgroundThread) {
            try {
                camera.backgroundThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        camera.backgroundThread = null;
        camera.backgroundHandler = null;
    }
}
