package cache;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import media.MediaWriter;
import media.SaveResult;
import media.SaveTarget;

/**
 * The small helpers that R8 merged into one class, told apart by their code. Code 5: the file
 * access of the thumbnail loader (whether a thumbnail file is there, its size, the file of a
 * path). Code 1: the media writer below API 30, which makes the file in the public Pictures
 * folder. Code 12: the uncaught-throwable strategy of the loader threads that logs the throwable
 * (the threads read {@link #code}; 11 would ignore it, any other code rethrows).
 */
public final class FileHelper implements MediaWriter {
    public final int code;

    public FileHelper(int code) {
        this.code = code;
    }

    /** Code 5: whether the file is there. */
    public boolean exists(File file) {
        return file.exists();
    }

    /** Code 5: the file's length in bytes. */
    public long length(File file) {
        return file.length();
    }

    /** Code 5: the file at {@code path}. */
    public File get(String path) {
        return new File(path);
    }

    /** Code 1: creates the file in the public Pictures folder; its uri is the file uri. */
    @Override
    public SaveResult insertMediaRecord(Context context, SaveTarget target) {
        SaveResult result = new SaveResult();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, target.file.getName());
        try {
            dir.mkdirs();
            result.success = file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result.uri = Uri.fromFile(file);
        return result;
    }
}
