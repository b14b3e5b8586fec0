/*
 * Callback that receives a changed color as a single int.
 */
package app.listener;

public interface ColorChangeListener {
    void onColorChanged(int color);
}
