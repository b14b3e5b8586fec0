package model;

import java.io.File;
import java.io.IOException;

/**
 * Opens a file as the data a file fetcher serves, and closes that data again.
 */
public interface FileTag {
    Object open(File file) throws IOException;

    void close(Object data) throws IOException;

    Class getDataClass();
}
