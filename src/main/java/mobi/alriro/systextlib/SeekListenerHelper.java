package mobi.alriro.systextlib;

/**
 * Bodies of the default methods of TextSeekBar.OnSeekChangeListener. Both are empty, so a
 * listener that doesn't override them ignores the start and end of a drag.
 */
public abstract class SeekListenerHelper {
    public static void stopTracking(final TextSeekBar.OnSeekChangeListener onSeekChangeListener, final TextSeekBar.CustomerSeekBar customerSeekBar) {
    }
    
    public static void startTracking(final TextSeekBar.OnSeekChangeListener onSeekChangeListener, final TextSeekBar.CustomerSeekBar customerSeekBar) {
    }
}
