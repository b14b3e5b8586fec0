package util;

import java.util.Comparator;

/**
 * Array helpers.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** True when some name of {@code a} equals (by {@code comparator}) some name of {@code b}. */
    public static boolean hasIntersection(String[] a, String[] b, Comparator<? super String> comparator) {
        if (a.length == 0 || b == null || b.length == 0) {
            return false;
        }
        for (String x : a) {
            for (String y : b) {
                if (comparator.compare(x, y) == 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
