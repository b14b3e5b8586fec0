package v4;

import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

/**
 * The settings a MediaOptions is built from. Callers set the fields, then pass the builder to
 * the MediaOptions constructor.
 */
public class MediaOptionsBuilder {
    public boolean showImage = true;
    public boolean showVideo;
    public boolean showLivePhotos;
    public boolean showGif;
    public List<MediaItem> selectedList;
}
