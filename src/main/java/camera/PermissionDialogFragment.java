/*
 * Builds one of two alert dialogs selected by mode. Mode 0 asks for permission: OK starts a
 * permission request through PermissionRequestListener, and Cancel finishes the parent fragment's
 * activity. Any other mode shows the "message" argument with an OK button that finishes the
 * activity. newInstance always yields the message mode with its argument bundle set.
 */
package camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;

import biz.renvania.camera2material.R;

public final class PermissionDialogFragment extends DialogFragment {
   public final int mode;

   public PermissionDialogFragment(int mode) {
      this.mode = mode;
   }

   /**
    * Used when the framework recreates the dialog. Only the message dialog is ever shown.
    */
   public PermissionDialogFragment() {
      this(1);
   }

   /**
    * The message travels in the arguments Bundle, so it is still there when the framework rebuilds
    * the fragment through the no-argument constructor.
    */
   public static PermissionDialogFragment newInstance(String message) {
      PermissionDialogFragment fragment = new PermissionDialogFragment(1);
      Bundle args = new Bundle();
      args.putString("message", message);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      switch(this.mode) {
         case 0:
            Fragment parent = this.getParentFragment();
            return (new AlertDialog.Builder(this.getActivity())).setMessage(R.string.permission_request).setPositiveButton(android.R.string.ok, new PermissionRequestListener(this)).setNegativeButton(android.R.string.cancel, new FinishOnClickListener(parent, 0)).create();
         default:
            Activity activity = this.getActivity();
            // Relies on the arguments having been set, as newInstance does. Without them
            // getArguments returns null here.
            return (new AlertDialog.Builder(activity)).setMessage(this.getArguments().getString("message")).setPositiveButton(android.R.string.ok, new FinishOnClickListener(activity, 1)).create();
      }
   }
}
