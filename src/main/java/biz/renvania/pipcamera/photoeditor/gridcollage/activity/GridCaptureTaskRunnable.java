package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Binds a grid capture listener to a fixed kind, so one Runnable class can carry three different tasks.
 */
public final class GridCaptureTaskRunnable implements Runnable {
   public final int kind;
   public final GridCaptureListener listener;

   public GridCaptureTaskRunnable(GridCaptureListener listener, int kind) {
      this.kind = kind;
      this.listener = listener;
   }

   // Runs the callback task selected by kind
   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         GridCaptureListener.startRecordingTimer(this.listener);
         break;
      case 1:
         GridCaptureListener.showEditAfterCapture(this.listener);
         break;
      // Any kind other than 0 or 1 runs the default task.
      default:
         GridCaptureListener.disablePlayViewSkip(this.listener);
      }
   }
}
