package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** The time and kind of the last tap, shared by the views that tell a double tap from two taps; and a bitmap mirror. */
public final class DoubleTapTracker {
    public static long lastTime;
    public static int lastKind;

    private DoubleTapTracker() {
    }

    /** A copy of the bitmap mirrored left to right, or null for none. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
