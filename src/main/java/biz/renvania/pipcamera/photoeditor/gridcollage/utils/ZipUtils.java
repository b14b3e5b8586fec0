/*
 * Zip helpers built on `java.util.zip`. They list entry names as `File` objects, open a single
 * entry as a stream, compress a folder recursively, and extract an archive into a directory.
 * `ZipFolder` drives the private recursive `ZipFiles`, which names entries relative to the
 * folder's parent so the folder itself becomes the archive's top level. `unZipFolder` writes each
 * entry under an output path and returns the name of the last directory entry it saw.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.util.Log;

import androidx.activity.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip文件压缩解压工具
 */

public class ZipUtils {

    public final static String TAG = "ZIP";

    /**
     * Entries are read in archive order and each name is wrapped in a `File` without resolving it
     * against any directory. A directory name loses its trailing slash, so "parts/" becomes
     * `File("parts")`. The two flags decide whether folders, files, or both are kept. Exceptions
     * propagate to the caller.
     */
    static public   List<File> GetFileList(String zipFileString, boolean bContainFolder, boolean bContainFile) throws Exception {

        List<File> fileList = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {

                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(szName);
                if (bContainFolder) {
                    fileList.add(folder);
                }

            } else {
                File file = new File(szName);
                if (bContainFile) {
                    fileList.add(file);
                }
            }
        }
        inZip.close();

        return fileList;
    }

    /**
     * zip 解压至内存数据流
     */
    static public InputStream UpZip(String zipFileString, String fileString) throws Exception {
        ZipFile zipFile = new ZipFile(zipFileString);
        // The lookup needs the entry's exact stored name, including any folder prefix such as
        // "parts/a.png".
        ZipEntry zipEntry = zipFile.getEntry(fileString);

        return zipFile.getInputStream(zipEntry);
    }


    /**
     * 压缩
     */
    private static void ZipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam) throws Exception {
        // The entry name is the relative `fileString`, not the full disk path. For example,
        // `ZipFolder("/sdcard/parts", …)` calls this with "/sdcard/" and "parts", so the file
        // /sdcard/parts/a.png is stored as "parts/a.png".
        if (zipOutputSteam == null)
            return;

        File file = new File(a_2.concat(folderString, fileString));

        if (file.isFile()) {

            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);

            int len;
            // File contents are copied in 4 KB chunks until `read` returns -1.
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            inputStream.close();

            zipOutputSteam.closeEntry();
        } else {

            String fileList[] = file.list();
            //如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                // An empty directory gets its own entry ending in a separator, so it reappears on
                // extraction; a non-empty directory is implied by its children's paths.
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            //如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                // Each child's name is appended after a separator, and the recursion continues
                // until it reaches files or empty directories.
                ZipFiles(folderString, fileString + File.separator + fileList[i], zipOutputSteam);
            }

        }
    }

    /**
     * 将 folderString 下的所有文件 zip到 zipFileString 的路径
     * @param folderString 压缩文件所在路径
     * @param zipFileString 压缩包生成后的文件路径
     * */
    public static void ZipFolder(String folderString, String zipFileString) throws Exception {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString));
        File file = new File(folderString);
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
        // `finish` completes the archive's closing records before `close` releases the underlying
        // file stream.
        outZip.finish();
        outZip.close();

    }

    /**
     * 解压
     * 获取部件资源
     * @return 最后解压的文件夹名
     */

    public static String unZipFolder(String zipFileString, String outPathString){

        // Holds the most recent directory entry's name without its trailing slash. It is returned
        // even after an exception, so the caller gets whatever was seen before the failure.
        String szName = "";

        try {
            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;

            // Each entry's bytes are read from the same stream right after `getNextEntry`, so
            // extraction follows the archive's entry order.
            while ((zipEntry = inZip.getNextEntry()) != null) {

                String name = zipEntry.getName();

                //解压文件存在安全隐患：
                /*假如Zip文件中的文件路径名为：“../../Android/data/”，
                我们的目录为“SD/Android/data”，
                那么很明显，我们的数据缓存目录就被修改了，这种和资源包中带有“../../”的文件名，通过解压缩，
                可以在我们的SD目录自由穿梭，就像在电脑上解压一样。
                这里提出解决方案：判断压缩前文件名是否带有“../”字符串，
                有的话不能保证安全就跳过该文件*/
                if(name.contains("../")){
                    continue;
                }

                if (zipEntry.isDirectory()) {

                    //获取部件的文件夹名
                    szName = name.substring(0, name.length() - 1);
                    // `mkdirs` also creates any missing parent directories for nested entries.
                    File folder = new File(outPathString + File.separator + szName);
                    folder.mkdirs();
                } else {


                    Log.e(TAG, outPathString + File.separator + name);
                    File file = new File(outPathString + File.separator + name);
                    if (!file.exists()) {
                        Log.e(TAG, "Create the file:" + outPathString + File.separator + name);
                        // Creates parent directories for files whose directory entries come later
                        // or are absent from the archive.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // 读取（字节）字节到缓冲区
                    while ((len = inZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        // Data is copied in 1 KB chunks, with a flush after each chunk.
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();

        } catch (Exception e) {
            // Any failure stops extraction at the current entry; files already written remain on
            // disk.
            e.printStackTrace();
        }

        Log.e("MM", "szName=" + szName);
        return szName;

    }
}
