/*
 * A GPU filter that adds one brightness amount to every pixel's RGB channels and keeps alpha
 * unchanged. The amount can be set directly, from a config list, or by a seekable animator. onInit
 * looks up the shader's brightness uniform, and onInitialized uploads the stored value again, so a
 * value given to the constructor reaches the built program. The config, min, max and default
 * methods all describe the single "intensity" setting.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.animation.ValueAnimator;
import android.opengl.GLES20;

import androidx.fragment.app.AnimatorHelpers;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageBrightnessFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    /**
     * Adds brightness equally to r, g and b. For example, a channel at 0.7 with brightness 0.2
     * becomes 0.9, while textureColor.w passes through unchanged.
     */
    public static final String BRIGHTNESS_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float brightness;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
            " }";

    /**
     * This range is reported by onInitConfig and by getMinValue/getMaxValue for any name, but
     * setBrightness itself does not clamp.
     */
    private final float minBrightness = -0.6f;
    private final float maxBrightness = 0.6f;
    private int mBrightnessLocation;
    /**
     * Holds the last value set, so that onInitialized can upload it once the program exists.
     */
    private float mBrightness;
    private float time;

    /**
     * Static bridge called from the animator's update listener. The animated value must be a
     * Float, which setFloatValues below guarantees.
     */
    public static void setBrightnessFromAnimator(GPUImageBrightnessFilter effect, ValueAnimator value) {
        effect.updateBrightness(value);
    }

    private void updateBrightness(ValueAnimator value) {
        setBrightness(((Float) value.getAnimatedValue()).floatValue());
    }

    public GPUImageBrightnessFilter(float brightness) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                BRIGHTNESS_FRAGMENT_SHADER);

        mBrightness = brightness;
    }

    @Override
    public void applyAdjust(List<FilterConfig> result) {
        for (FilterConfig adjustConfig : result) {
            String name = adjustConfig.getName();
            float value = adjustConfig.getValue();
            if ("intensity".equals(name)) {
                setBrightness(value);
            }
            // Runs for every config entry, not only "intensity", and uses the time last passed to
            // setTime.
            handleAnimation(name, fadeType, time, value);
        }
    }


    @Override
    public void handleAnimation(String name, int fadeType, float time, float value) {
        super.handleAnimation(name, fadeType, time, value);
    }

    @Override
    public void onInit() {
        super.onInit();
        mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config = new FilterConfig();
        config.setName("intensity");
        // This initial value matches getDefaultValue.
        config.setValue(-0.5f);
        config.setMinValue(minBrightness);
        config.setMaxValue(maxBrightness);
        configs.add(config);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(mBrightness);
    }

    private ValueAnimator brightnessAnimator;

    @Override
    public void onStartAnimator(String name, float start, float end, float currentPlayTime, long duration) {
        // Equal endpoints leave nothing to animate, so the current brightness is kept.
        if (start == end) {
            return;
        }
        if ("intensity".equals(name)) {
            // The animator and its listener are created only once. Later calls just reset the
            // values, duration and play position.
            if (null == brightnessAnimator) {
                brightnessAnimator = new ValueAnimator();
                AnimatorHelpers.setLinearForSeek(brightnessAnimator);
                brightnessAnimator.addUpdateListener(animator -> setBrightnessFromAnimator(this, animator));
            }
            brightnessAnimator.setFloatValues(start, end);
            float playTime = calculateCurrentPlayTime(currentPlayTime);
            // With FADE_ALL, the animation spans this filter's endTime minus startTime
            // instead of the duration passed in.
            brightnessAnimator.setDuration(fadeType == FADE_ALL ? endTime - startTime : duration);
            // Seeking makes the update listener fire, so brightness jumps straight to the value at
            // that position instead of waiting for a frame callback.
            brightnessAnimator.setCurrentPlayTime((long) playTime);
        }
    }

    public void setBrightness(final float newValue) {
        mBrightness = newValue;
        // Stores the value, then hands it to setFloat for the brightness uniform location found in
        // onInit.
        setFloat(mBrightnessLocation, mBrightness);
    }

    @Override
    public float getMinValue(String name) {
        return minBrightness;
    }

    @Override
    public float getMaxValue(String name) {
        return maxBrightness;
    }

    @Override
    public float getDefaultValue(String name) {
        return -0.5f;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
    }
}
