/*
 * Saves one captured still image to a file when its ImageReader has an image ready. The first
 * plane's bytes are written as they are; when the camera's sensorOrientation is 270, they are
 * instead decoded, flipped top to bottom and re-encoded as JPEG at quality 100. Either way,
 * PhotoCaptureMode.applyExifOrientation then updates the file's EXIF data. The capture listener is
 * told of failure or completion, and the reader is closed after the image, so each instance serves
 * a single capture.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.media.ImageReader;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class ImageSaver implements ImageReader.OnImageAvailableListener {
    public final PhotoCaptureMode helper;
    public final File file;

    public ImageSaver(PhotoCaptureMode photoCaptureMode, File file) {
        this.helper = photoCaptureMode;
        this.file = file;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Image image = null;
        boolean failed = false;
        try {
            // A null image makes getPlanes throw; the catch below reports onCaptureFailed(0).
            image = imageReader.acquireLatestImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.capacity()];
            buffer.get(bytes);
            // Front camera images are mirrored vertically before saving
            if (this.helper.camera.sensorOrientation.intValue() == 270) {
                Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Matrix matrix = new Matrix();
                // A y scale of -1 mirrors the rows top to bottom; x is unchanged.
                matrix.postScale(1.0f, -1.0f);
                saveBitmap(Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true));
            } else {
                writeBytes(bytes);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            failed = true;
            if (this.helper.camera.captureListener != null) {
                this.helper.camera.captureListener.onCaptureFailed(0);
            }
        } finally {
            if (image != null) {
                image.close();
            }
        }
        // This runs even when writing the file failed, so a listener can receive onCaptureFailed
        // followed by onCaptureCompleted.
        if (!failed && this.helper.camera.captureListener != null) {
            this.helper.camera.captureListener.onCaptureCompleted(this.helper.filePath);
        }
        imageReader.close();
    }

    /**
     * FileOutputStream does not buffer, so the bytes are already in the file when ExifInterface
     * opens it, before the stream closes. Errors inside are reported here and not rethrown, except
     * an IOException from close.
     */
    public void writeBytes(byte[] bytes) throws IOException {
        PhotoCaptureMode photoCaptureMode = this.helper;
        File file = this.file;
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            PhotoCaptureMode.applyExifOrientation(photoCaptureMode, new ExifInterface(file));
        } catch (Exception e) {
            e.printStackTrace();
            if (photoCaptureMode.camera.captureListener != null) {
                photoCaptureMode.camera.captureListener.onCaptureFailed(0);
            }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Same flow as writeBytes, except the bitmap is compressed into the stream as JPEG at quality
     * 100.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException {
        PhotoCaptureMode photoCaptureMode = this.helper;
        File file = this.file;
        OutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            PhotoCaptureMode.applyExifOrientation(photoCaptureMode, new ExifInterface(file));
        } catch (Exception e) {
            e.printStackTrace();
            if (photoCaptureMode.camera.captureListener != null) {
                photoCaptureMode.camera.captureListener.onCaptureFailed(0);
            }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }
}
