/*
 * Runs one of two export callbacks later by holding a ProjectEventListener and an action code. It
 * casts the listener back to the dialog's own listener type before the call.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import biz.renvania.ffplayerlibx.ProjectEventListener;

public final class VideoExportTargetRunnable implements Runnable {
   public final int action;
   public final ProjectEventListener target;

   public VideoExportTargetRunnable(ProjectEventListener target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void run() {
      // Code 0 needs a VideoExportDialog$1 target and any other code needs a VideoExportDialog$3
      // target; otherwise the cast throws.
      switch(this.action) {
      case 0:
         VideoExportDialog$1.lambda$onExportComplete$2$VideoExportDialog$1((VideoExportDialog$1) this.target);
         break;
      default:
         VideoExportDialog$3.lambda$exportNonCompliantMp4$0$VideoExportDialog$3((VideoExportDialog$3) this.target);
      }

   }
}
