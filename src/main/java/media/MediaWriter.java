package media;

import android.content.Context;

/**
 * Makes the media record that an exported file is written into: on API 30 and later a MediaStore
 * entry (app.render.TaggedDelegate, tag 0), before that a file in the public folder
 * (cache.FileHelper, code 1).
 */
public interface MediaWriter {
    SaveResult insertMediaRecord(Context context, SaveTarget target);
}
