/*
 * Posterizes the input image by rounding each channel of the sampled texture, alpha included, to a
 * fixed number of color levels in the fragment shader. The level count lives in mColorLevels and
 * in the colorLevels uniform, and every path that changes it goes through setColorLevels: the
 * constructor value, the "intensity" entry in applyAdjust, or a seek of the ValueAnimator set up
 * by onStartAnimator. onInit must run before the uniform location is valid, and it then re-sends
 * the stored level count.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImagePosterizeFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * Each channel c becomes floor(c * levels + 0.5) / levels; with 4 levels, 0.3 gives floor(1.7)
     * / 4 = 0.25 and 0.9 gives floor(4.1) / 4 = 1.0.
     */
    public static final String POSTERIZE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float colorLevels;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "   highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   \n" +
            "   gl_FragColor = floor((textureColor * colorLevels) + vec4(0.5)) / colorLevels;\n" +
            "}";

    /**
     * These bounds are what onInitConfig reports for "intensity"; the getters below return the
     * same numbers as literals.
     */
    private final float minColorLevel=1.0f;
    private final float maxColorLevel=10.0f;
    private int mGLUniformColorLevels;
    private float mColorLevels;
    private ValueAnimator colorLevelAnimator;
    /**
     * Set through setTime and passed to handleAnimation on every applyAdjust call.
     */
    private float time;
    public GPUImagePosterizeFilter() {
        this(10.0f);
    }

    @Override
    public void onStartAnimator(String configName,float min,float max,float currentValue, long totalDuration) {
        // Equal bounds leave nothing to interpolate, so the animator is neither built nor
        // re-seeked.
        if ( min == max ){
            return;
        }
        if ("intensity".equals(configName)){
            // The animator is built once and reused, so the update listener is attached only once
            // however often this runs.
            if (colorLevelAnimator == null) {
                colorLevelAnimator = new ValueAnimator();
                AnimatorHelpers.setLinearForSeek(colorLevelAnimator);
                colorLevelAnimator.addUpdateListener(animation -> setColorLevelsFromAnimator(colorLevelAnimator));
            }

            // Range, duration and play time are reset on every call, so each call re-seeks from
            // scratch.
            colorLevelAnimator.setFloatValues(min, max);

            float playTime = calculateCurrentPlayTime(currentValue);
            // FADE_ALL spans the filter's own start-to-end window instead of the given total
            // duration.
            if (fadeType == FADE_ALL) {
                totalDuration = endTime - startTime;
            }
            colorLevelAnimator.setDuration(totalDuration);
            // Seeking fires the update listener, which pushes the value to the shader; with a
            // linear interpolator, min 1, max 10, duration 1000 and play time 500 give 5.5 levels.
            colorLevelAnimator.setCurrentPlayTime((long) playTime);
        }
    }

    private void setColorLevelsFromAnimator(ValueAnimator animation) {
        // setFloatValues makes the animated value a Float, so this cast holds.
        float value = (float) (animation.getAnimatedValue());
        setColorLevels(value);
    }

    public GPUImagePosterizeFilter(float colorLevels) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", POSTERIZE_FRAGMENT_SHADER);
        // Only stored here, because the uniform location is not known until onInit.
        mColorLevels = colorLevels;
    }

    @Override
    public void onInitConfig(List<FilterConfig> filterConfigs) {
        // Registers a single "intensity" setting with default 10 and range 1 to 10.
        FilterConfig filterConfig = new FilterConfig();
        filterConfig.setName("intensity");
        filterConfig.setValue(10.0f);
        filterConfig.setMinValue(minColorLevel);
        filterConfig.setMaxValue(maxColorLevel);
        filterConfigs.add(filterConfig);
    }

    @Override
    public void applyAdjust(List<FilterConfig> filterConfigs) {
        // handleAnimation runs for every entry, not just "intensity", using the current fadeType
        // and stored time.
        for (FilterConfig filterConfig : filterConfigs) {
            String name = filterConfig.getName();
            float value = filterConfig.getValue();
            if ("intensity".equals(name)){
                setColorLevels(value);
            }
            handleAnimation(name,fadeType,time,value);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // The lookup needs the program that super.onInit builds, so it must come after that call.
        mGLUniformColorLevels = GLES20.glGetUniformLocation(getProgram(), "colorLevels");
        // Re-sends a level count set by the constructor or earlier calls now that the location is
        // known.
        setColorLevels(mColorLevels);
    }

    public void setColorLevels(float colorLevels) {
        mColorLevels = colorLevels;
        setFloat(mGLUniformColorLevels, mColorLevels);
    }

    @Override
    public float getDefaultValue(String configName) {
        return 10.0f;
    }

    @Override
    public float getMinValue(String configName) {
        return 1.0f;
    }

    @Override
    public float getMaxValue(String configName) {
        return 10.0f;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
    }

    @Override
    public void handleAnimation(String configName, int filterType, float time, float value) {
        super.handleAnimation(configName, filterType, time,value);
    }

}
