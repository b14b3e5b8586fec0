package retention;

/**
 * The listener type that LifeCycleSeekBar.setListener takes (it notifies nothing yet).
 */
public interface LifeCycleSeekBarListener {
}
