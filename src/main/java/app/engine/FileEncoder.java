package app.engine;

import java.io.File;

/**
 * Writes an object to a File, applying the given Options.
 */
public interface FileEncoder {
  /**
   * Writes the data to the given file.
   *
   * @param data The data to write.
   * @param file The File to write the data to.
   * @param options The options to apply when encoding.
   */
  boolean encode(Object data, File file, Options options);
}
