package retention;

/**
 * The listener type that CropSeekBar.setListener takes (it notifies nothing yet).
 */
public interface CropSeekBarListener {
}
