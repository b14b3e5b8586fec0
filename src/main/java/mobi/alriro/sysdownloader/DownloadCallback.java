package mobi.alriro.sysdownloader;

/**
 * Result of one download task. Both methods are called on the Retrofit/OkHttp thread that finished
 * the task, never on the main thread.
 */
public interface DownloadCallback {
    /** The file was saved in full and recorded; {@code name} is the task's name. */
    void onDownloadCompleted(String name);

    /** The task ended without a complete file; {@code message} says why. */
    void onDownloadFailed(DownloadManager.ResponseType responseType, String message);
}
