/*
 * Drives one Camera2 device as a GL media source whose frames land in a SurfaceTexture. The
 * constructor starts a HandlerThread for session callbacks and a PreviewThread. openCameraDevice
 * picks video and preview sizes and opens the device, after which the PreviewThread calls
 * createPreviewSession under frameLock. A non-null requestBuilder is the ready signal:
 * computeFrame returns -3 without it, releaseTexture keeps the texture while it is set, and
 * PreviewThread only loops while it is set. PreviewThread sets ended and clears previewThread when
 * it exits, so the next computeFrame can start a fresh thread.
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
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
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.ArrayList;
import java.util.Collections;

import video.texture.SurfaceTextureWrapper;
import render.RenderTarget;
import render.SurfaceLayer;

public final class Camera2Source extends GlMediaSource {
    public final int cameraId;
    /**
     * Guards the write of sourceTime in onInit.
     */
    public final Object stateLock = new Object();
    public Size previewSize;
    public Size videoSize;
    public PreviewThread previewThread;
    public CameraDevice cameraDevice;
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;
    public CaptureRequest.Builder requestBuilder;
    /**
     * Read by ImageSaver; a value of 270 makes saved photos flipped top to bottom.
     */
    public Integer sensorOrientation;
    public CaptureListener captureListener;
    public CameraErrorListener errorListener;
    public final String outputPath;
    public CaptureMode captureHelper;
    public CameraCaptureSession captureSession;
    public boolean useFilterPipeline;
    public int sourceMode;
    /**
     * -1 means no frame has been timed yet; PreviewThread stores the last clamped timeline time
     * here.
     */
    public long lastTimestamp;
    /**
     * Held by PreviewThread while it checks readiness and creates the session, so the check and
     * the creation happen as one step.
     */
    public final Object frameLock = new Object();
    /**
     * Run on the preview thread by its frame loop, then cleared unless another task was stored
     * while it ran.
     */
    public Runnable pendingTask;
    /**
     * -1 until PreviewThread's first session; then 1000, or sourceTime itself when sourceTime is
     * below 5000.
     */
    public long frameInterval = -1L;

    /**
     * Keeps sizes with the reference aspect ratio, checked with integer division, that are at
     * least minWidth by minHeight. For example, against 1920x1080, 1280x720 passes because 1280*1080/1920 is
     * 720. A zero reference width throws ArithmeticException, and an empty array throws on the
     * fallback.
     */
    public static Size choosePreviewSize(Size[] choices, int minWidth, int minHeight, Size aspectRatio) {
        ArrayList<Size> bigEnough = new ArrayList<>();
        int width = aspectRatio.getWidth();
        int height = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getHeight() == (option.getWidth() * height) / width && option.getWidth() >= minWidth && option.getHeight() >= minHeight) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.size() > 0) {
            // Picks the minimum under SizeComparator(0) among the qualifying sizes.
            return Collections.min(bigEnough, new SizeComparator(0));
        }
        Log.e("CameraSource", "Couldn't find any suitable preview size");
        // Falls back to the first offered size, whatever its ratio or size.
        return choices[0];
    }

    public Camera2Source(int width, int height, int cameraId, String outputPath) {
        this.width = width;
        this.height = height;
        this.cameraId = cameraId;
        this.outputPath = outputPath;
        // Both threads start here, so the preview thread may already be polling before any camera
        // is opened.
        startBackgroundThread();
    }

    /**
     * Returns the first size in array order whose width is within 2 pixels of height times this
     * source's width/height ratio and is at most 1080 wide. For an 800x800 source the ratio is
     * 1.0, so 1080x1080 passes while 1920x1080 does not, since 1920 - 1080 is 840. With no match
     * it returns the last size; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public Size chooseVideoSize(Size[] choices) {
        float ratio = (float) this.width / this.height;
        for (Size size : choices) {
            if (Math.abs(size.getWidth() - size.getHeight() * ratio) < 2.0F && size.getWidth() <= 1080) {
                return size;
            }
        }
        Log.e("CameraSource", "Couldn't find any suitable video size");
        return choices[choices.length - 1];
    }

    /**
     * Uses cameraId as an index into the system camera id list. The video size is chosen first
     * because it is the aspect reference for the preview size, whose minimum is this source's
     * width and height.
     */
    public void openCameraDevice(Activity activity) {
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String id = cameraManager.getCameraIdList()[this.cameraId];
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
            StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            this.sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Without a stream map the camera is not opened, and createPreviewSession has no
            // device to work with.
            if (streamConfigurationMap == null) {
                return;
            }
            // A null size array from getOutputSizes makes the chooser throw NullPointerException,
            // which is reported as onNotSupportCamera2.
            this.videoSize = chooseVideoSize(streamConfigurationMap.getOutputSizes(MediaRecorder.class));
            this.previewSize = choosePreviewSize(streamConfigurationMap.getOutputSizes(SurfaceTexture.class), this.width, this.height, this.videoSize);
            // With a null handler the state callback runs on the calling thread's looper.
            cameraManager.openCamera(id, new CameraStateCallback(this, 1), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // Listeners are optional; with none set, the failure is only printed.
            if (this.errorListener != null) {
                this.errorListener.onCameraAccess();
            }
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            if (this.errorListener != null) {
                this.errorListener.onNotSupportCamera2();
            }
        }
    }

    /**
     * The HandlerThread must be started before getLooper, which waits for its looper.
     * backgroundHandler then receives the capture session callbacks.
     */
    public void startBackgroundThread() {
        this.backgroundThread = new HandlerThread("CameraBackground");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        startPreviewThread();
    }

    /**
     * Synchronized, so concurrent callers cannot start two threads. No thread starts once the
     * source is cleared or failed, or while one is still recorded; PreviewThread nulls the field
     * on exit.
     */
    public synchronized void startPreviewThread() {
        if (!this.cleared && !this.failed && this.previewThread == null) {
            this.previewThread = new PreviewThread(this);
            this.previewThread.start();
        }
    }

    /**
     * Called by PreviewThread under frameLock. Any previous session is closed first. The buffer
     * size is set before the Surface wraps the texture. Exceptions are printed and requestBuilder
     * is cleared, so the source is not treated as ready without a session.
     */
    public void createPreviewSession(SurfaceTexture surfaceTexture) {
        if (this.cameraDevice != null) {
            if (this.previewSize != null) {
                try {
                    if (this.captureSession != null) {
                        this.captureSession.close();
                        this.captureSession = null;
                    }
                    // The helper is configured before it builds the request and before its surface
                    // is read below.
                    if (this.useFilterPipeline) {
                        this.captureHelper.configure();
                    }
                    surfaceTexture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
                    if (this.useFilterPipeline) {
                        this.requestBuilder = this.captureHelper.createRequest(this.cameraDevice);
                    } else {
                        this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    }
                    ArrayList<Surface> surfaces = new ArrayList<>();
                    Surface surface = new Surface(surfaceTexture);
                    surfaces.add(surface);
                    // The texture Surface is always a target. With the filter pipeline, the
                    // helper's Surface, when it exists, is added to both the session outputs and
                    // the request.
                    this.requestBuilder.addTarget(surface);
                    if (this.useFilterPipeline) {
                        surface = this.captureHelper.getSurface();
                        if (surface != null) {
                            surfaces.add(surface);
                            this.requestBuilder.addTarget(surface);
                        }
                    }
                    // Session callbacks are delivered on backgroundHandler.
                    this.cameraDevice.createCaptureSession(surfaces, new CaptureSessionCallback(this, 2), this.backgroundHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.requestBuilder = null;
                }
            }
        }
    }

    @Override
    public void onInit(MediaPath mediaPath) {
        try {
            synchronized (this.stateLock) {
                // Long.MAX_VALUE marks a live source with no end. PreviewThread clamps timeline
                // time to it and derives frameInterval 1000 from it.
                this.sourceTime = Long.MAX_VALUE;
            }
            // PreviewThread.sleepFrame uses this as milliseconds per loop;
            // CameraVirtualSource.onPrepare replaces it with its own speed.
            this.speed = 10.0d;
            this.lastTimestamp = -1;
            // Stays -1 until PreviewThread creates the session and sets it to 100.
            this.tolerance = -1;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed source stops startPreviewThread and both PreviewThread loops.
            this.failed = true;
        }
    }

    /**
     * Frames reach the texture through the capture session's Surface, so no byte buffers are
     * handled here.
     */
    @Override
    public void updateFrame(long timestamp, byte[][] data) {
    }

    @Override
    public void onReset() {
        ((SurfaceLayer) this.glTexture).release();
        this.lastTimestamp = -1;
    }

    /**
     * Restarts the preview thread if it has exited. It then answers -3 while the session is not
     * ready, and -1 when ended or when the time is within 2 of sourceTime. Otherwise it returns
     * the requested time; with sourceTime at Long.MAX_VALUE, a request of 5000 returns 5000.
     */
    @Override
    public synchronized long computeFrame(PlayTime playTime) {
        startPreviewThread();
        if (this.requestBuilder == null) {
            return -3;
        } else if (this.ended) {
            return -1;
        } else if (playTime.getTimestamp() >= this.sourceTime - 2) {
            return -1;
        } else {
            return playTime.getTimestamp();
        }
    }

    /**
     * Unlike computeFrame, an ended source answers -1 before any restart. Otherwise it asks the
     * current preview thread to stop after its current frame; that thread then sets ended and
     * exits. The requested time is returned unchanged.
     */
    @Override
    public synchronized long computeFrameCached(PlayTime playTime) {
        if (this.ended) {
            return -1;
        }
        startPreviewThread();
        if (this.requestBuilder == null) {
            return -3;
        }
        double cachedLimit = this.cachedTime - this.speed;
        double requested = (double) playTime.getTimestamp();
        int order = cachedLimit > requested ? 1 : cachedLimit == requested ? 0 : -1;
        PreviewThread thread = this.previewThread;
        if (thread != null) {
            thread.stopRequested = true;
        }
        return playTime.getTimestamp();
    }

    /**
     * The Point starts as width x height and is handed to the render sizer with the media path;
     * its x and y afterwards give the texture size.
     */
    @Override
    public RenderTarget createTexture() {
        Point point = new Point(this.width, this.height);
        RenderSizerHolder.getInstance().sizer.getMediaRenderTextureSize(this.mediaPath.getPath(), point);
        return new SurfaceTextureWrapper(point.x, point.y);
    }

    @Override
    public RenderTarget getTexture() {
        return (SurfaceLayer) this.glTexture;
    }

    @Override
    public int getTextureId() {
        return this.width;
    }

    /**
     * Releases only while no session request exists. PreviewThread calls this on exit, so the
     * texture survives while requestBuilder is set.
     */
    @Override
    public void releaseTexture() {
        if (this.requestBuilder == null) {
            super.releaseTexture();
        }
    }
}
