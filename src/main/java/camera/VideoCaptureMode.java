/*
 * Records MPEG-4 video with microphone audio through a MediaRecorder fed from a camera2 surface.
 * configure() builds and prepares the recorder, getSurface() exposes its input surface for the
 * capture session, startCapture() starts recording, and release() frees it. The recorder field is
 * null before configure() and after release(). The orientation hint is chosen from the camera's
 * sensor orientation and source mode by the same per-mode tables the photo mode uses for EXIF.
 */
package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public final class VideoCaptureMode extends CaptureMode{
    /**
     * Code passed to onCaptureFailed when prepare() fails.
     */
    public static final int DEFAULT_VALUE = 0;

    public MediaRecorder mediaRecorder;
    public String outputPath;

    protected VideoCaptureMode(Camera2Source camera) {
        super(camera);
    }

    @Override
    public final Surface getSurface() {
        // Null before configure() or after release(), so callers must check before adding it to a
        // session.
        return mediaRecorder != null
                ? mediaRecorder.getSurface()
                : null;
    }

    @Override
    public final CaptureRequest.Builder createRequest(CameraDevice device) throws CameraAccessException {
        return device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
    }

    @Override
    public final void configure() {
        // MediaRecorder enforces a call order: sources before the output format, the format before
        // the file, size, rate and encoders, and all of these before prepare(); reordering them
        // throws IllegalStateException.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Each configure() call picks a new name, the millisecond timestamp plus .mp4, under the
        // camera's output directory.
        outputPath = camera.outputPath
                + File.separator
                + System.currentTimeMillis()
                + ".mp4";
        mediaRecorder.setOutputFile(outputPath);
        // 10,000,000 bits per second, that is 10 Mbit/s, at 30 frames per second.
        mediaRecorder.setVideoEncodingBitRate(10000000); //bitrate
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(camera.videoSize.getWidth(), camera.videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        int sensor = camera.sensorOrientation;
        int mode = camera.sourceMode;
        // Only 90- and 270-degree sensors get a hint from the per-mode tables; other orientations
        // leave the recorder's default of 0.
        switch (sensor) {
            case 90:
                mediaRecorder.setOrientationHint(CaptureMode.ORIENTATION_90.get(mode));
                break;
            case 270:
                mediaRecorder.setOrientationHint(CaptureMode.ORIENTATION_270.get(mode));
                break;
            case 180:
            case 0:
            default:
                break;
        }
        try {
            mediaRecorder.prepare();
        } catch (IOException exception) {
            // A failed prepare() is reported to the camera's listener, if one is set, with
            // DEFAULT_VALUE and is otherwise only printed; no exception leaves configure().
            CaptureListener listener = camera.captureListener;
            if (listener != null) listener.onCaptureFailed(DEFAULT_VALUE);
            exception.printStackTrace();
        }
    }

    @Override
    public final void startCapture(CameraCaptureSession session) {
        // Recording starts on the recorder itself; frames arrive through the surface from
        // getSurface(), so that surface must already be a target of the running session.
        mediaRecorder.start();
    }

    @Override
    public final void release() {
        try {
            // Nulling the field makes a second release() do nothing and makes getSurface() return
            // null again.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onPreCapture() {

    }

    @Override
    public final void attachListener() {
        androidx.constraintlayout.helper.widget.PostedStep task = new androidx.constraintlayout.helper.widget.PostedStep(this, 4);
        // Stores a new task built with this mode as the camera's pending task, replacing any
        // earlier one.
        camera.pendingTask = task;
    }
}
