package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

/**
 * A queued thumbnail task that can be told to stop: a newer request for the same view marks the
 * older task as exited, and the task checks its flag between steps.
 */
public interface MyRunnable extends Runnable {
    void setExit(boolean exit);
}
