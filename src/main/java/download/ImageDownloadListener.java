package download;

/**
 * Told the local path of a downloaded picture.
 */
public interface ImageDownloadListener {
    void imageDownload(String path);
}
