/*
 * Hands each completed capture to the preview loop. Instead of acting on the camera callback
 * thread, it stores a PostedStep as the camera's pendingTask, and PreviewThread runs that task on
 * a later loop pass.
 */
package camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.constraintlayout.helper.widget.PostedStep;

public final class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {
    public final PhotoCaptureMode owner;

    public CaptureResultCallback(PhotoCaptureMode photoCaptureMode) {
        this.owner = photoCaptureMode;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        super.onCaptureCompleted(cameraCaptureSession, captureRequest, totalCaptureResult);
        this.owner.camera.pendingTask = new PostedStep(this, 3);
    }

}
