package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

/**
 * The settings screen's cache-clearing task. It runs on a worker thread and, when done, has
 * cleanCompleted run on the UI thread.
 */
public abstract class SettingCleanCallback implements Runnable {

    /** Dismisses the progress dialog and tells the user the caches are empty. */
    abstract void cleanCompleted();

    public static void invokeCleanCompleted(SettingCleanCallback callback) {
        callback.cleanCompleted();
    }
}
