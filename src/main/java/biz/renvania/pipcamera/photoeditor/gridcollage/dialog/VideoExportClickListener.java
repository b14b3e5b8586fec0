/*
 * One click listener class serves five VideoExportDialog handlers. It picks the handler from the
 * action code fixed at construction and passes the dialog and the clicked view through.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

import android.view.View;

public final class VideoExportClickListener implements View.OnClickListener {
   public final int action;
   public final VideoExportDialog dialog;

   public VideoExportClickListener(VideoExportDialog dialog, int action) {
      this.action = action;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Codes 0 to 2 belong to the dpi buttons and code 3 to an initListeners handler. Every other
      // code, not only 4, runs the last initListeners handler.
      switch(this.action) {
      case 0:
         VideoExportDialog.lambda$initDpiButtons$0$VideoExportDialog(this.dialog, view);
         break;
      case 1:
         VideoExportDialog.lambda$initDpiButtons$1$VideoExportDialog(this.dialog, view);
         break;
      case 2:
         VideoExportDialog.lambda$initDpiButtons$2$VideoExportDialog(this.dialog, view);
         break;
      case 3:
         VideoExportDialog.lambda$initListeners$3$VideoExportDialog(this.dialog, view);
         break;
      default:
         VideoExportDialog.lambda$initListeners$4$VideoExportDialog(this.dialog, view);
      }

   }
}
