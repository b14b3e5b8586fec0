package camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.SparseIntArray;
import android.view.Surface;

/**
 * What the camera records into: a still picture (PhotoCaptureMode) or a video (VideoCaptureMode).
 * The tables turn the display rotation ({@link Camera2Source#sourceMode}, a Surface.ROTATION_ value)
 * into degrees for a sensor mounted at 90 or at 270 degrees.
 */
public abstract class CaptureMode {
    public static final SparseIntArray ORIENTATION_90 = new SparseIntArray();
    public static final SparseIntArray ORIENTATION_270 = new SparseIntArray();
    public static final SparseIntArray SENSOR_90_ORIENTATIONS = ORIENTATION_90;
    public static final SparseIntArray SENSOR_270_ORIENTATIONS = ORIENTATION_270;

    static {
        ORIENTATION_90.append(Surface.ROTATION_0, 90);
        ORIENTATION_90.append(Surface.ROTATION_90, 0);
        ORIENTATION_90.append(Surface.ROTATION_180, 270);
        ORIENTATION_90.append(Surface.ROTATION_270, 180);
        ORIENTATION_270.append(Surface.ROTATION_0, 270);
        ORIENTATION_270.append(Surface.ROTATION_90, 180);
        ORIENTATION_270.append(Surface.ROTATION_180, 90);
        ORIENTATION_270.append(Surface.ROTATION_270, 0);
    }

    public final Camera2Source camera;
    public CameraCaptureSession captureSession;

    protected CaptureMode(Camera2Source camera) {
        this.camera = camera;
    }

    public abstract CaptureRequest.Builder createRequest(CameraDevice device) throws CameraAccessException;

    public abstract Surface getSurface();

    public abstract void configure();

    public abstract void startCapture(CameraCaptureSession session);

    public abstract void release();

    public abstract void attachListener();

    public abstract void onPreCapture();

    /** The session that records into this mode's surface is ready: capture into it. */
    public void setCaptureSession(CameraCaptureSession session) {
        this.captureSession = session;
        onPreCapture();
        attachListener();
        startCapture(session);
    }
}
