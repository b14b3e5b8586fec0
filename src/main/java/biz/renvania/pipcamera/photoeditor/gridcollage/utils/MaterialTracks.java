package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.content.Context;

/**
 * Sizes shared by the material tracks (the time line strips) and the thumbnail capture that fills
 * them. Read when ThumbVideoFrameCapture is first created, after the application has started.
 */
public class MaterialTracks {

    /** The application context. */
    public static Context context = com.bumptech.glide.AppGlobals.context;

    /** Low-memory phones get smaller video frames for their thumbnails. */
    public static boolean isLowPhone = com.bumptech.glide.AppGlobals.isLowMemoryDevice;

    /** The most thumbnail bitmaps kept in the capture's pool before the oldest are recycled. */
    public static int thumbCaptureCacheSize = isLowPhone ? 30 : 60;

    private static final int TRACKS_THUMB_WIDTH = 63;
    private static final int TRACKS_THUMB_HEIGHT = 53;

    public static int getTracksThumbWidth() {
        return TRACKS_THUMB_WIDTH;
    }

    public static int getTracksThumbHeight() {
        return TRACKS_THUMB_HEIGHT;
    }
}
