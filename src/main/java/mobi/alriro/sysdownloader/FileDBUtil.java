package mobi.alriro.sysdownloader;

/**
 * Asks the record of finished downloads whether a file is there in full.
 */
public class FileDBUtil {
    /**
     * True when a download named {@code fileName} was recorded with exactly {@code fileSize}
     * bytes, so a missing (length 0) or cut-off file does not count.
     */
    public static boolean isExit(String fileName, long fileSize) {
        return DownloadedFileDatabaseHelper.getDatabaseHelper(DownloadAppContext.context).isFileAlreadyDownloaded(fileName, fileSize);
    }
}
