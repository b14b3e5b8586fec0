package androidx.core.view.accessibility;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale helper that R8 moved into this package.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * The first, most preferred locale of the list.
     */
    public static Locale firstLocale(LocaleList list) {
        return list.get(0);
    }
}
