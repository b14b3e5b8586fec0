package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * Binds a strategy to a fixed kind, so one Runnable class can carry three different tasks.
 */
public final class GridStrategyRunnable2 implements Runnable {
   public final int kind;
   public final GridCaptureListener strategy;

   public GridStrategyRunnable2(GridCaptureListener strategy, int kind) {
      this.kind = kind;
      this.strategy = strategy;
   }

   // Runs the callback task selected by kind
   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         GridCaptureListener.runFirstTask(this.strategy);
         break;
      case 1:
         GridCaptureListener.runSecondTask(this.strategy);
         break;
      // Any kind other than 0 or 1 runs the default task.
      default:
         GridCaptureListener.runDefaultTask(this.strategy);
      }
   }
}
