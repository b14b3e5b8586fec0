package mobi.alriro.lib.filter.gpu.effect;

/**
 * Filters told how much the background video is scaled on each axis.
 */
public interface BgVideoScaleChangeListener {
    void onXScale(float xScale);

    void onYScale(float yScale);
}
