/*
 * Holds a default index of 0, plus private static holders for asset path strings and for Bitmaps
 * keyed by string.
 */
package app.sticker;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class StickerConstants {

    public static final int DEFAULT_INDEX = 0;

    private static List<String> assetPaths = new ArrayList<>();
    private static HashMap<String, Bitmap> iconMap = new HashMap<>();
}
