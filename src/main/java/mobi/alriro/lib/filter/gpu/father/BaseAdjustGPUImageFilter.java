package mobi.alriro.lib.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;

/**
 * 可调参数的滤镜：参数由 onInitConfig 声明，applyAdjust 写入着色器。
 * fadeType 决定参数是否随时间渐变：1 淡入，2 淡出，3 在整个时长内由默认值变到设定值。
 */
public abstract class BaseAdjustGPUImageFilter extends GPUImageFilter {
    public static final int FADE_NONE = 0;
    public static final int FADE_IN = 1;
    public static final int FADE_OUT = 2;
    public static final int FADE_ALL = 3;
    /**
     * Length of a fade in or out, in ms.
     */
    public static final long FADE_DURATION = 500L;

    protected int fadeType = FADE_NONE;
    protected long startTime;
    protected long endTime;
    private final List<FilterConfig> configs = new ArrayList<>();
    private final List<FilterConfig> defaultConfigs = new ArrayList<>();

    public BaseAdjustGPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * The declared parameters with their current values.
     */
    public List<FilterConfig> getConfigs() {
        if (configs.isEmpty()) {
            onInitConfig(configs);
        }
        return configs;
    }

    /**
     * Takes new parameter values: derived values are computed first, then applied.
     */
    public void setAdjust(List<FilterConfig> values) {
        calculateAdjust(values);
        applyAdjust(values);
    }

    public void setFadeType(int fadeType) {
        this.fadeType = fadeType;
    }

    public int getFadeType() {
        return fadeType;
    }

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public abstract void onInitConfig(List<FilterConfig> configs);

    public abstract void applyAdjust(List<FilterConfig> configs);

    /**
     * Fills values that follow from others; none by default.
     */
    public void calculateAdjust(List<FilterConfig> configs) {
    }

    private FilterConfig find(String name) {
        for (FilterConfig config : getConfigs()) {
            if (config.getName() != null && config.getName().equals(name)) {
                return config;
            }
        }
        return null;
    }

    public float getDefaultValue(String name) {
        if (defaultConfigs.isEmpty()) {
            onInitConfig(defaultConfigs);
        }
        for (FilterConfig config : defaultConfigs) {
            if (config.getName() != null && config.getName().equals(name)) {
                return config.getValue();
            }
        }
        return 0f;
    }

    public float getMinValue(String name) {
        FilterConfig config = find(name);
        return config != null ? config.getMinValue() : 0f;
    }

    public float getMaxValue(String name) {
        FilterConfig config = find(name);
        return config != null ? config.getMaxValue() : 1f;
    }

    /**
     * Starts the fade of one parameter at the given time: in from the default, out to the
     * default, or across the whole span.
     */
    public void handleAnimation(String name, int fadeType, float time, float value) {
        float defaultValue = getDefaultValue(name);
        switch (fadeType) {
            case FADE_IN:
                onStartAnimator(name, defaultValue, value, time, FADE_DURATION);
                break;
            case FADE_OUT:
                onStartAnimator(name, value, defaultValue, time, FADE_DURATION);
                break;
            case FADE_ALL:
                onStartAnimator(name, defaultValue, value, time, endTime - startTime);
                break;
            default:
                break;
        }
    }

    /**
     * Seeks the parameter's animator from start to end; none by default.
     */
    public void onStartAnimator(String name, float start, float end, float currentPlayTime, long duration) {
    }

    /**
     * Position inside the fade: a fade out starts FADE_DURATION before the end.
     */
    public float calculateCurrentPlayTime(float time) {
        if (fadeType == FADE_OUT) {
            return Math.max(0f, time - (endTime - startTime - FADE_DURATION));
        }
        return Math.max(0f, time);
    }
}
