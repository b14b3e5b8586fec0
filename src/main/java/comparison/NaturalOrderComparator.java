package comparison;

import java.util.Comparator;

/**
 * Compares names in their natural (String) order.
 */
public final class NaturalOrderComparator implements Comparator<String> {
    public static final NaturalOrderComparator INSTANCE = new NaturalOrderComparator();

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
