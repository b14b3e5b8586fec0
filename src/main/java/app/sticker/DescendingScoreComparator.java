/*
 * Orders map entries by their values parsed as integers, highest first, so sorting puts the top
 * score at the front. For example, "7" sorts before "3", and a non-numeric value throws
 * NumberFormatException.
 */
package app.sticker;

import java.util.Comparator;
import java.util.Map;

public final class DescendingScoreComparator implements Comparator<Map.Entry<String, String>> {
    @Override
    public final int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        int scroeA = Integer.parseInt(a.getValue());
        int scroeB = Integer.parseInt(b.getValue());
        if (scroeA > scroeB) {
            return -1;
        }
        if (scroeA < scroeB) {
            return 1;
        }
        return 0;
    }
}
