/*
 * Captures a single JPEG still through the camera2 API and can record its EXIF orientation.
 * configure() must run first: it builds the one-image ImageReader whose surface getSurface() hands
 * to the session, picks the output file, and registers an ImageSaver to write it on the camera's
 * background handler. startCapture() then sends one still-capture request built from the camera's
 * shared request builder and reports results to a CaptureResultCallback. applyExifOrientation() is
 * static and works from the camera's sensor orientation and source mode.
 */
package camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.view.Surface;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public final class PhotoCaptureMode extends CaptureMode {

    public ImageReader imageReader;
    public String filePath;

    protected PhotoCaptureMode(Camera2Source camera) {
        super(camera);
    }

    @Override
    public final CaptureRequest.Builder createRequest(CameraDevice device) throws CameraAccessException {
        return device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
    }

    @Override
    public final Surface getSurface() {
        // Throws NullPointerException if configure() has not yet created the reader.
        return imageReader.getSurface();
    }

    @Override
    public final void configure() {
        // maxImages is 1, so the reader holds at most one frame at a time, sized from
        // camera.videoSize.
        imageReader = ImageReader.newInstance(
                camera.videoSize.getWidth(),
                camera.videoSize.getHeight(), ImageFormat.JPEG, 1
        );
        // The file name embeds the current millisecond, so each configure() call picks a new path,
        // which filePath exposes to callers.
        File file = new File(camera.outputPath, "pic_" + System.currentTimeMillis() + ".jpg");
        filePath = file.getAbsolutePath();
        ImageSaver saver = new ImageSaver(this, file);
        imageReader.setOnImageAvailableListener(saver, camera.backgroundHandler);
    }

    @Override
    public final void startCapture(CameraCaptureSession session) {
        CaptureResultCallback callback = new CaptureResultCallback(this);
        try {
            session.capture(camera.requestBuilder.build(), callback, camera.backgroundHandler);
        } catch (CameraAccessException exception) {
            // Access failures are rethrown unchecked because the overridden signature declares no
            // checked exception.
            throw new RuntimeException(exception);
        }
    }

    @Override
    public final void release() {
        //no-op
    }

    @Override
    public final void attachListener() {
        //no-op
    }

    @Override
    public final void onPreCapture() {
        //no-op
    }

    public static void applyExifOrientation(PhotoCaptureMode capture, ExifInterface exif) {
        int mode = capture.camera.sourceMode;
        int sensor = capture.camera.sensorOrientation;
        // Sensor orientations other than 90 and 270 keep 0 degrees, which ends as
        // ORIENTATION_NORMAL; for example, a 90-degree sensor whose lookup for the current mode
        // yields 270 is tagged ORIENTATION_ROTATE_270.
        int orientation = 0;
        switch (sensor) {
            case 90:
                orientation = CaptureMode.ORIENTATION_90.get(mode);
                break;
            case 270:
                orientation = CaptureMode.ORIENTATION_270.get(mode);
                break;
            case 0:
            case 180:
            default:
                break;
        }
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        switch (orientation) {
            case 90:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                break;
        }
        // The tag is written as the decimal string of the EXIF constant; an IOException on saving
        // is only printed, so the caller is not told.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        try {
            exif.saveAttributes();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
