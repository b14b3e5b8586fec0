package download;

/**
 * A finished picture download: where the file was written and who is told about it
 * (camera.UiRunnable kind 10 tells the listener on the main thread).
 */
public final class DownloadTask {
    public final ImageDownloadListener listener;
    public final String path;

    public DownloadTask(ImageDownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }
}
