/*
 * A Camera2 screen that previews the first listed camera in a TextureView. onResume starts a
 * background handler thread, then opens the camera at once if the view's surface is ready, or
 * hands the view a CameraSurfaceListener of kind 0. openCamera picks the preview size, sets the
 * view transform and asks the camera to open with a kind-0 CameraStateCallback. This class never
 * assigns mCameraDevice or mPreviewSession a non-null value itself. onPause closes the device,
 * releases the recorder and stops the thread.
 */
package biz.renvania.camera2material;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Button;
import android.widget.Toast;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import camera.CameraStateCallback;
import camera.CameraSurfaceListener;
import camera.CaptureSessionCallback;
import camera.SizeComparator;

/**
 * The older Camera2 video screen: preview in a TextureView and record with a MediaRecorder. The callbacks of
 * package camera drive it with their kind 0.
 */
public class Camera2VideoFragment extends Fragment {
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    public static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public CameraDevice mCameraDevice;
    /**
     * One permit. openCamera takes it before opening, and releases it here only when opening fails
     * with an access or security error.
     */
    public final Semaphore mCameraOpenCloseLock = new Semaphore(1);
    public TextureView mTextureView;
    public CameraCaptureSession mPreviewSession;
    public Button mButtonVideo;
    public boolean mIsRecordingVideo;
    public MediaRecorder mMediaRecorder;
    private CaptureRequest.Builder mPreviewBuilder;
    private Size mPreviewSize;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is made on every resume and removed in onPause; the capture session and its
        // repeating request use its handler.
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        if (mTextureView != null) {
            if (mTextureView.isAvailable()) {
                openCamera(mTextureView.getWidth(), mTextureView.getHeight());
            } else {
                // The surface is not ready yet, so opening waits for the listener.
                mTextureView.setSurfaceTextureListener(new CameraSurfaceListener(this, 0));
            }
        }
    }

    @Override
    public void onPause() {
        // The device is closed before the background thread is stopped.
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        mPreviewSession = null;
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mBackgroundThread != null) {
            // quitSafely lets messages already due still run, and join waits for the thread to
            // end. An interrupt during the wait is set again on the current thread, not swallowed.
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
        super.onPause();
    }

    /** Opens the back camera and chooses the preview size for a view of width x height. */
    public void openCamera(int width, int height) {
        Activity activity = getActivity();
        // A detached or finishing fragment opens nothing and leaves the lock untouched.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 seconds for the single permit; a timeout throws instead of opening
            // the camera a second time.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            String cameraId = manager.getCameraIdList()[0];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            // The preview size is the greatest output size under SizeComparator kind 0.
            mPreviewSize = Collections.max(java.util.Arrays.asList(sizes), new SizeComparator(0));
            // Runs after mPreviewSize is set, because configureTransform returns early while it is
            // null.
            configureTransform(width, height);
            mMediaRecorder = new MediaRecorder();
            // A null handler makes the camera deliver its state callbacks on the calling thread's
            // looper.
            manager.openCamera(cameraId, new CameraStateCallback(this, 0), null);
        } catch (CameraAccessException | SecurityException e) {
            mCameraOpenCloseLock.release();
            e.printStackTrace();
            Toast.makeText(activity, "Cannot access the camera.", Toast.LENGTH_SHORT).show();
        } catch (InterruptedException e) {
            // An interrupted wait is rethrown unchecked, and the permit was not taken.
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    /** Starts the camera preview into the TextureView. */
    public void startPreview() {
        // Returns silently until the device is set, the surface is ready and a size has been
        // chosen.
        if (mCameraDevice == null || mTextureView == null || !mTextureView.isAvailable() || mPreviewSize == null) {
            return;
        }
        try {
            SurfaceTexture texture = mTextureView.getSurfaceTexture();
            // The buffer is sized to the chosen preview size; configureTransform then maps that
            // buffer onto the view.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface previewSurface = new Surface(texture);
            mPreviewBuilder.addTarget(previewSurface);
            // The session has one output, the preview surface; CaptureSessionCallback kind 0 is
            // told the result on the background handler.
            mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface),
                    new CaptureSessionCallback(this, 0), mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /** Repeats the preview request on the session that the callback stored. */
    public static void updatePreview(Camera2VideoFragment fragment) {
        if (fragment.mCameraDevice == null || fragment.mPreviewBuilder == null) {
            return;
        }
        try {
            // Auto control mode is set before each build. The repeating request is sent with no
            // result callback.
            fragment.mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            fragment.mPreviewSession.setRepeatingRequest(fragment.mPreviewBuilder.build(), null, fragment.mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /** Rotates and scales the preview to fill a view of viewWidth x viewHeight. */
    public void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = getActivity();
        if (mTextureView == null || mPreviewSize == null || activity == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped for the buffer. Example: a 1920x1080 preview gives a buffer
        // rectangle of 1080x1920, centred on the view's centre.
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // With ROTATION_0 or ROTATION_180 the matrix stays identity and the view shows the buffer
        // unchanged.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Example: a 2000x1000 view and a 1920x1080 preview give max(1000/1080 = 0.93,
            // 2000/1920 = 1.04) = 1.04, so the preview covers the view and is cropped.
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(), (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // ROTATION_90 is 1 and ROTATION_270 is 3, so the turn is -90 or +90 degrees about the
            // view's centre.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        mTextureView.setTransform(matrix);
    }
}
