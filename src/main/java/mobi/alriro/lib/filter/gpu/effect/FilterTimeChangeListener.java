package mobi.alriro.lib.filter.gpu.effect;

/**
 * Filters whose picture moves with the play time (ms since the filter started).
 */
public interface FilterTimeChangeListener {
    void setTime(float time);
}
