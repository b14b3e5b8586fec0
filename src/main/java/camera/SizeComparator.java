/*
 * Orders camera sizes by pixel area, smallest first.
 */
package camera;

import android.util.Size;

import java.util.Comparator;

/** Orders camera sizes; kind 0: by area. */
public final class SizeComparator implements Comparator<Size> {
    public final int kind;

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Size a, Size b) {
        // Long products avoid int overflow; 1920x1080 versus 1280x720 returns 1.
        return Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight());
    }
}
