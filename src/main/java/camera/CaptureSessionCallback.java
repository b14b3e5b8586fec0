/*
 * Handles capture-session configuration results for three target setups chosen by kind. Kinds 0
 * and 1 store the session in a Camera2VideoFragment and refresh its preview, and kind 1 then posts
 * a UiRunnable of kind 0 to the UI thread, which starts recording. Other kinds drive a
 * Camera2Source. They store the session, and when the filter pipeline is on they hand it to the
 * capture helper and notify the listener. Then, if the device is open, they begin a repeating
 * auto-mode request on the source's background handler.
 */
package camera;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.widget.Toast;

import biz.renvania.camera2material.Camera2VideoFragment;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
   public final int kind;
   public final Object target;

   public CaptureSessionCallback(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onConfigured(CameraCaptureSession session) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Camera2VideoFragment)target).mPreviewSession = session;
            Camera2VideoFragment.updatePreview((Camera2VideoFragment)target);
            return;
         case 1:
            ((Camera2VideoFragment)target).mPreviewSession = session;
            Camera2VideoFragment.updatePreview((Camera2VideoFragment)target);
            ((Camera2VideoFragment)target).getActivity().runOnUiThread(new UiRunnable(this, 0));
            return;
         default:
            ((Camera2Source)target).captureSession = session;
            // With the filter pipeline off, neither the capture helper nor the capture listener
            // learns of the session.
            if (((Camera2Source)target).useFilterPipeline) {
               ((Camera2Source)target).captureHelper.setCaptureSession(session);
               if (((Camera2Source)target).captureListener != null) {
                  ((Camera2Source)target).captureListener.onCaptureStart();
               }
            }
            // Start the repeating preview request once the camera is open
            if (((Camera2Source)target).cameraDevice != null) {
               // Reuses the source's existing request builder with CONTROL_MODE set to auto. A
               // CameraAccessException is printed, and the session is then left without a
               // repeating request.
               try {
                  ((Camera2Source)target).requestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                  ((Camera2Source)target).captureSession.setRepeatingRequest(((Camera2Source)target).requestBuilder.build(), null, ((Camera2Source)target).backgroundHandler);
               } catch (CameraAccessException e) {
                  e.printStackTrace();
               }
            }
            return;
      }
   }

   @Override
   public final void onConfigureFailed(CameraCaptureSession session) {
      int kind = this.kind;
      Object target = this.target;
      // Kinds 0 and 1 show a short "Failed" toast while still attached. Other
      // kinds only log.
      switch(kind) {
         case 0: {
            Activity activity = ((Camera2VideoFragment)target).getActivity();
            if (activity != null) {
               Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
            }
            return;
         }
         default:
            Log.i("MyData", " onConfigureFailed ");
            return;
         // Kind 1 sits after default, but switch matches cases by value, so it still shows the
         // toast. Being the last case, it needs no return.
         case 1: {
            Activity activity = ((Camera2VideoFragment)target).getActivity();
            if (activity != null) {
               Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
            }
         }
      }
   }
}
