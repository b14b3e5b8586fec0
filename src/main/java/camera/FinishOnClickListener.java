/*
 * Dialog button handler that finishes an activity. With kind 0 the target is a Fragment and its
 * host activity is finished; with any other kind the target is the Activity itself.
 */
package camera;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   public FinishOnClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
         case 0:
            ((Fragment)target).getActivity().finish();
            return;
         default:
            ((Activity)target).finish();
      }
   }
}
