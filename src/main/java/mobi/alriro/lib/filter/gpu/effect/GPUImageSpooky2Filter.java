/*
 * Blends the input image with a copy zoomed toward its centre, pulsing over time. setTime turns
 * elapsed time into the offset uniform, scaled by the "speed" parameter, which ranges from 0.5 to
 * 2 and defaults to 1. The shader folds that offset into a phase that repeats. speedValue is only
 * read in setTime, so a new speed shows on the next time update and writes no uniform itself.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageSpooky2Filter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    /**
     * phase = mod(offset/3.5, 0.4) lies in [0,0.4), so fract leaves it unchanged. The overlay
     * samples coordinates pulled toward (0.5,0.5) by that fraction and is mixed in with weight
     * 0.5*(0.6-phase), which falls from 0.3 to 0.1 as the zoom grows. With offset 15.708, phase is
     * 4.488 mod 0.4 = 0.088 and the weight is 0.256.
     */
    public static final String SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float offset;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "float sliderValue=3.5;\n" +
                    "void main()\n" +
                    "{\n" +
                    "     highp vec2 uv = textureCoordinate;\n" +
                    "     highp float time = mod(offset/sliderValue,0.4);\n" +
                    "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
                    "     uv.x += (0.5-uv.x)*fract(time);\n" +
                    "     uv.y += (0.5-uv.y)*fract(time);\n" +
                    "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
                    "     gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
                    "}";
    private int offsetLocation;
    /**
     * Multiplier on time used by setTime; setting it only stores the value.
     */
    private float speedValue = 1;
    private final float minSpeedValue=0.5f;
    private final float maxSpeedValue=2f;
    public GPUImageSpooky2Filter() {
        // The vertex shader passes texture coordinates through as textureCoordinate, the name the
        // fragment shader reads.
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
                "}", SHADER);
    }

    @Override
    public void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterConfig : data) {
            String name = filterConfig.getName();
            float value = filterConfig.getValue();

            if ("speed".equals(name)) {
                setSpeedValue(value);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        setSpeedValue(speedValue);

    }

    @Override
    public void onInitConfig(List<FilterConfig> list) {
        FilterConfig config1 = new FilterConfig();
        config1.setName("speed");
        config1.setValue(1);
        config1.setMinValue(0.5f);
        config1.setMaxValue(2f);
        list.add(config1);


    }

    public void setSpeedValue(float speedValue) {
        this.speedValue = speedValue;
    }

    @Override
    public void setTime(float time) {
        // Time is truncated to a whole number and, above 20000, wrapped modulo 20000 before
        // dividing by 1000. For 25000 at speed 1: 25000 becomes 5000, then 5.0, then 5.0*1*3.14159
        // = 15.708, which is sent as offset.
        long i = (long) time;
        if(i>20000){
            i= i% 20000;
        }
        float curTime = i/1000.0f;
        float v = curTime * speedValue * 3.14159f * 1.0f;
        setFloat(offsetLocation, v);
    }

    /**
     * All getters ignore the name and return the "speed" default and bounds.
     */
    @Override
    public float getDefaultValue(String name) {
        return 1f;
    }

    @Override
    public float getMaxValue(String name) {
        return 2f;
    }

    @Override
    public float getMinValue(String name) {
        return 0.5f;
    }
}
