package app.retention;

/**
 * The listener type that ProgressSeekBar.setListener takes (it notifies nothing yet).
 */
public interface ProgressListener {
}
