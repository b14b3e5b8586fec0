package mobi.alriro.animtext;

import android.graphics.Typeface;

/**
 * Typeface of the labels of the text tool panels. Null until the app sets it, which leaves the
 * labels in the default typeface.
 */
public class UITextFont {
    public static Typeface UIFont;
}
