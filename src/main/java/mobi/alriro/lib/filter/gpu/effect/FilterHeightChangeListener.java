package mobi.alriro.lib.filter.gpu.effect;

/**
 * Filters that depend on the output height.
 */
public interface FilterHeightChangeListener {
    void setHeight(float height);
}
