/*
 * OK-button handler of the permission dialog. It asks the host fragment's activity for the video
 * permissions listed by Camera2VideoFragment, using request code 1.
 */
package camera;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import biz.renvania.camera2material.Camera2VideoFragment;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
   public final PermissionDialogFragment host;

   public PermissionRequestListener(PermissionDialogFragment host) {
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The outcome is delivered to the activity's onRequestPermissionsResult with request code 1.
      ActivityCompat.requestPermissions(this.host.getActivity(), Camera2VideoFragment.VIDEO_PERMISSIONS, 1);
   }
}
