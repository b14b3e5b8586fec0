package media;

import java.io.File;

/**
 * The file to save: its name is the display name, folder the public folder it goes to ("Audio",
 * "Video", "Pictures" or "Downloads").
 */
public class SaveTarget {
    public final File file;
    public String folder;

    public SaveTarget(File file) {
        this.file = file;
    }
}
