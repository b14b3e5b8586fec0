package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * True when a downloaded material is on disk: both its zip and the folder it was unpacked to
     * exist.
     *
     * @param zipPath the downloaded zip
     * @param dirPath the folder unpacked from it
     */
    public static boolean isExists(String zipPath, String dirPath) {
        return new File(zipPath).exists() && new File(dirPath).exists();
    }
}
