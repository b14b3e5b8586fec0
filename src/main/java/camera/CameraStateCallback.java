/*
 * Routes camera-device open, disconnect and error events to one of two targets picked by kind:
 * kind 0 drives a Camera2VideoFragment and any other kind a Camera2Source. For the fragment, the
 * callback stores or clears the device and releases the fragment's open/close lock. On open it
 * also starts the preview and fits the transform, and on error it finishes the hosting activity.
 * For the source, it only stores or clears the device field and logs the event.
 */
package camera;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.util.Log;

import biz.renvania.camera2material.Camera2VideoFragment;

public final class CameraStateCallback extends CameraDevice.StateCallback {
   /**
    * Selects how target is cast. 0 means a Camera2VideoFragment and every other value a
    * Camera2Source, so a mismatched pair fails with a ClassCastException.
    */
   public final int kind;
   public final Object target;

   public CameraStateCallback(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onOpened(CameraDevice device) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Camera2VideoFragment)target).mCameraDevice = device;
            ((Camera2VideoFragment)target).startPreview();
            ((Camera2VideoFragment)target).mCameraOpenCloseLock.release();
            // configureTransform gets the texture view's current width and height, and is skipped
            // when there is no view.
            if (((Camera2VideoFragment)target).mTextureView != null) {
               ((Camera2VideoFragment)target).configureTransform(((Camera2VideoFragment)target).mTextureView.getWidth(), ((Camera2VideoFragment)target).mTextureView.getHeight());
            }
            return;
         default:
            ((Camera2Source)target).cameraDevice = device;
            Log.i("MyData", "  onOpened ...  ");
      }
   }

   @Override
   public final void onDisconnected(CameraDevice device) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Camera2VideoFragment)target).mCameraOpenCloseLock.release();
            device.close();
            ((Camera2VideoFragment)target).mCameraDevice = null;
            return;
         default:
            device.close();
            ((Camera2Source)target).cameraDevice = null;
            Log.i("MyData", "  onDisconnected ...  ");
      }
   }

   @Override
   public final void onError(CameraDevice device, int error) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Camera2VideoFragment)target).mCameraOpenCloseLock.release();
            device.close();
            ((Camera2VideoFragment)target).mCameraDevice = null;
            // getActivity returns null once the fragment is detached, so finish is only called
            // while it is attached.
            Activity activity = ((Camera2VideoFragment)target).getActivity();
            if (activity != null) {
               activity.finish();
            }
            return;
         default:
            device.close();
            ((Camera2Source)target).cameraDevice = null;
            Log.i("MyData", "  onError ...  " + error);
      }
   }
}
