/*
 * Holds one static hook that accepts a color-select listener and keeps nothing.
 */
package mobi.alriro.systextlib.view;

public abstract class ColorSelectUtil {
    // intentionally does nothing
    public static void setColorSelectListener(ColorSelectViewNew.ColorSelectListener listener) {
    }

}
