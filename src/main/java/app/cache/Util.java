/*
 * Static helpers: null-tolerant equality and hash combining, byte-size calculation for bitmaps, a
 * lazily created main-thread Handler, and a dimension check. MultiClassKey relies on objectsEqual
 * for its optional third class.
 */
package app.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

public abstract class Util {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    public static final char[] SCRATCH_BUFFER = new char[64];

    public static boolean objectsEqual(Object o1, Object o2) {
        // Two nulls are equal, and a null never equals a non-null value.
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
        // E.g. 100 by 50 in RGB_565 gives 100 * 50 * 2 = 10,000 bytes.
        return width * height * getBytesPerPixel(config);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + bitmap + "["
                    + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig());
        }

        try {
            // Prefers the allocation byte count; if that call throws NullPointerException, the
            // size falls back to height times row bytes.
            return bitmap.getAllocationByteCount();
        } catch (NullPointerException e) {
            // Fall back to the size computed from the rows below.
        }

        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    /**
     * Any config not listed in the switch falls through to the default of 4 bytes per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        // A missing config is treated as ARGB_8888.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            case ARGB_8888:
            default:
                return 4;
        }
    }

    /**
     * Copies the set in its iteration order and drops null elements; the initial capacity is the
     * full set size.
     */
    public static ArrayList toNonNullList(Set set) {
        ArrayList result = new ArrayList(set.size());
        for (Object item : set) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public static volatile Handler mainHandler;

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built Handler,
     * and the second null check inside the lock stops two threads from each creating one.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (Util.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static int combineHashCode(int previousHashCode, Object o) {
        // E.g. a previous value of 7 with a null object gives 7 * 31 + 0 = 217.
        int hashCode = o == null ? 0 : o.hashCode();
        return previousHashCode * 31 + hashCode;
    }

    public static boolean areDimensionsPositive(int width, int height) {
        // Integer.MIN_VALUE counts as valid in either dimension, so (MIN_VALUE, 10) returns true
        // while (0, 10) returns false.
        boolean sizeRequiresScaling = (width > 0 || width == Integer.MIN_VALUE)
                && (height > 0 || height == Integer.MIN_VALUE);
        return sizeRequiresScaling;
    }

}
