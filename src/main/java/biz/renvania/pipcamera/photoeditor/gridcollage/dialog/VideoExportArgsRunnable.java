/*
 * Holds an action code and two captured values in one Runnable. When run, it casts the values and
 * passes them to one of three static VideoExportDialog handlers.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import android.graphics.Bitmap;

import biz.renvania.pipcamera.photoeditor.gridcollage.utils.SaveFileBean;

import task.PlayerTask;

public final class VideoExportArgsRunnable implements Runnable {
   public final int action;
   public final Object first;
   public final Object second;

   public VideoExportArgsRunnable(int action, Object first, Object second) {
      this.action = action;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void run() {
      // Code 0 runs the bitmap-ready handler and code 1 the save-image handler. Any other code
      // goes to the low-version save handler, and a first or second value of the wrong type fails
      // with ClassCastException at run time.
      switch(this.action) {
      case 0:
         VideoExportDialog$6.lambda$onBitmapReady$0$VideoExportDialog$6((VideoExportDialog$6) this.first, (Bitmap) this.second);
         break;
      case 1:
         VideoExportDialog.lambda$onSaveImageResult$8$VideoExportDialog((VideoExportDialog) this.first, (PlayerTask) this.second);
         break;
      default:
         VideoExportDialog.lambda$onLowVersionSaveResult$10$VideoExportDialog((VideoExportDialog) this.first, (SaveFileBean) this.second);
      }

   }
}
