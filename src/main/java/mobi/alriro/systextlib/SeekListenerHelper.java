package mobi.alriro.systextlib;

/**
 * Both helpers have empty bodies, so calling them has no effect.
 */
public abstract class SeekListenerHelper {
    public static void stopTracking(final TextSeekBar.OnSeekChangeListener onSeekChangeListener, final TextSeekBar.CustomerSeekBar customerSeekBar) {
    }
    
    public static void startTracking(final TextSeekBar.OnSeekChangeListener onSeekChangeListener, final TextSeekBar.CustomerSeekBar customerSeekBar) {
    }
}
