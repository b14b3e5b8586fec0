package cache;

import java.io.File;

/**
 * The small helpers that R8 merged into one class, told apart by their code. Code 5: the file
 * access of the thumbnail loader (whether a thumbnail file is there, its size, the file of a
 * path). Code 12: the uncaught-throwable strategy of the loader threads that logs the throwable
 * (the threads read {@link #code}; 11 would ignore it, any other code rethrows).
 */
public final class BitmapCache {
    public final int code;

    public BitmapCache(int code) {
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
}
