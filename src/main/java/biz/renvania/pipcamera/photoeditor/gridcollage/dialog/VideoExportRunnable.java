/*
 * Puts seven VideoExportDialog steps, such as hiding the progress bar or showing the saved title,
 * behind one Runnable chosen by an action code set at construction.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.dialog;

public final class VideoExportRunnable implements Runnable {
   public final int action;
   public final VideoExportDialog dialog;

   public VideoExportRunnable(VideoExportDialog dialog, int action) {
      this.action = action;
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // Codes 0 to 5 map to distinct steps, and any code outside that range falls through to the
      // onDestroy handler. The code passed at construction must therefore match the step wanted.
      switch(this.action) {
      case 0:
         VideoExportDialog.hideProgressBar(this.dialog);
         break;
      case 1:
         VideoExportDialog.setSavedTitle(this.dialog);
         break;
      case 2:
         VideoExportDialog.showSaveOkImage(this.dialog);
         break;
      case 3:
         VideoExportDialog.lambda$setSavedTextDelayed$7$VideoExportDialog(this.dialog);
         break;
      case 4:
         VideoExportDialog.stopActivityExport(this.dialog);
         break;
      case 5:
         VideoExportDialog.setBackToHomeButton(this.dialog);
         break;
      default:
         VideoExportDialog.lambda$onDestroy$5$VideoExportDialog(this.dialog);
      }

   }
}
