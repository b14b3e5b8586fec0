package v4;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

/**
 * Implemented by the activity that hosts picker pages: a page reports what the user picked.
 */
public interface MediaSelectedListener {
    void onHasSelected(List<MediaItem> mediaItems);

    void onHasNoSelected();
}
