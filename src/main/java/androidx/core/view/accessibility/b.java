package androidx.core.view.accessibility;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale helper that R8 moved into this package.
 */
public final class b {

    private b() {
    }

    /**
     * The first, most preferred locale of the list.
     */
    public static Locale o(LocaleList list) {
        return list.get(0);
    }
}
