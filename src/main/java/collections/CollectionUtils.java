package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** An unmodifiable copy, so later changes to {@code list} don't show through. */
    public static List toList(ArrayList list) {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
