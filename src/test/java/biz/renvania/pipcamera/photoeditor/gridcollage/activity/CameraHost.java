package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.util.Size;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;
import camera.Camera2Source;
import camera.CaptureResultCallback;
import camera.PhotoCaptureMode;
import render.SurfaceLayer;
import video.texture.SurfaceTextureWrapper;

/** Test support: a device with a back and a front camera under Robolectric's camera2 shadows. */
final class CameraHost {

    /** Robolectric's reader images hold no planes; here a picture's one plane holds a JPEG's bytes, as a device's does. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            ByteBuffer jpeg = ByteBuffer.wrap(out.toByteArray());
            return new Image.Plane[]{new Image.Plane() {
                public int getRowStride() { return 0; }
                public int getPixelStride() { return 0; }
                public ByteBuffer getBuffer() { return jpeg; }
            }};
        }
    }

    static StreamConfigurationMap sizes() {
        return StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1080, 1080)).addOutputSize(new Size(1920, 1080)).build();
    }

    static void addCamera(String id, int facing, int sensor, StreamConfigurationMap map) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, sensor);
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, c);
    }

    /** HomeActivity's camera button, with both permissions granted, opens the camera screen. */
    static CameraActivity openFromHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.start).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CameraActivity.class, next).setup().get();
    }

    static CameraActivity openWithTwoCameras() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, 90, sizes());
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, 270, sizes());
        return openFromHome();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    static Camera2Source camera(CameraActivity activity) {
        return activity.cameraUse == null ? null : activity.cameraUse.cameraPart.cameraSource.camera;
    }

    /**
     * Waits until the player has bound the camera cell and the device is open, then gives the camera's
     * texture a name as the GL thread would (Robolectric's GLES20 hands out none), so that the preview
     * thread builds its session.
     */
    static Camera2Source startPreview(CameraActivity activity) throws InterruptedException {
        await(() -> camera(activity) != null && camera(activity).cameraDevice != null);
        Camera2Source camera = camera(activity);
        SurfaceLayer layer = new SurfaceLayer(800, 800);
        layer.textureId = 1;
        layer.surfaceTexture = new SurfaceTexture(1);
        ((SurfaceTextureWrapper) camera.glTexture).delegate = layer;
        await(() -> camera.captureSession != null && camera.requestBuilder != null);
        return camera;
    }

    /** The device delivers one picture into the capture's reader and reports the capture done. */
    static CaptureRequest.Builder deliverPicture(Camera2Source camera) throws InterruptedException {
        await(() -> camera.captureHelper instanceof PhotoCaptureMode
                && ((PhotoCaptureMode) camera.captureHelper).imageReader != null && camera.captureHelper.captureSession != null);
        drainCameraThread(camera);
        PhotoCaptureMode mode = (PhotoCaptureMode) camera.captureHelper;
        Surface surface = mode.imageReader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        CaptureRequest.Builder shot = camera.requestBuilder;
        new CaptureResultCallback(mode).onCaptureCompleted(mode.captureSession, null, null);
        return shot;
    }

    /** The session callbacks queued on the camera's thread (onConfigured starts the repeating request) have run to their end. */
    static void drainCameraThread(Camera2Source camera) throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        camera.backgroundHandler.post(drained::countDown);
        assertTrue(drained.await(3, TimeUnit.SECONDS));
    }

    /** After a shot the preview thread builds the plain preview session again; waits until it is configured. */
    static void backOnPreview(Camera2Source camera, CaptureRequest.Builder shot) throws InterruptedException {
        await(() -> !camera.useFilterPipeline && camera.requestBuilder != shot);
        await(() -> camera.captureSession != null);
        drainCameraThread(camera);
    }
}
