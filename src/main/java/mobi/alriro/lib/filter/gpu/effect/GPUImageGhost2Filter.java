/*
 * Produces a horizontal ghosting effect in which the shader averages each pixel with a copy
 * shifted sideways by an amount that oscillates with a time-driven offset. The "intensity" setting
 * becomes the sliderValue uniform that sets the shift size, while "speed" lives only in a field
 * that scales the offset computed in setTime. calculateAdjust ties speed to intensity, and onInit
 * reads the uniform locations before pushing the stored intensity.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageGhost2Filter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener{

    /**
     * The shift is (sin(2*offset) - cos(offset)) * magnitude along x only; iResolution is 1, so uv
     * equals textureCoordinate, and the output alpha is forced to 1.
     */
    public static final String GLITCH_BURR_FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n"+
            "varying vec2 textureCoordinate;\n"+
            "uniform float offset;\n" +
            "uniform float sliderValue;\n" +
            "void main()\n"+
        "{\n"+
            "lowp vec2 iResolution = vec2( 1.0,1.0);\n"+
            " vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
            " float magnitude = sliderValue;\n"+
            " vec3 color = texture2D(inputImageTexture, uv).rgb;\n"+

            " color += texture2D(inputImageTexture, uv+vec2(sin(offset*2.0)*magnitude - cos(offset)*magnitude, 0.)).rgb;\n"+
            " color /= 2.0;\n"+
        "gl_FragColor = vec4(color, 1.0);\n"+
        "}";

    private int offsetLocation;
    private int sliderValueLocation;

    private float sliderValue = 0.08f;
    private final float minSliderValue = 0.01f;
    private final float maxSliderValue = 0.1f;
    private float speedValue = 1.0f;
    private final float minSpeedValue = 0.5f;
    private final float maxSpeedValue = 2.0f;


    public GPUImageGhost2Filter() {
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
                "}",GLITCH_BURR_FRAGMENT_SHADER);
    }

    @Override
    public void applyAdjust(List<FilterConfig> configs) {
        for (FilterConfig config:configs) {
            String type = config.getName();
            if("speed".equals(type))
                setSpeedValue(config.getValue());
            if("intensity".equals(type))
                setSliderValue(config.getValue());
        }
    }

    @Override
    public void calculateAdjust(List<FilterConfig> configs) {
        // Without an "intensity" config this stays 0, which maps to a speed of about 0.33 that is
        // clamped up to 0.5; with several, the last one wins and is written back to all of them.
        float intensity = 0;
        float speed = 0;
        for(FilterConfig config:configs){
            if("intensity".equals(config.getName())){
                intensity = config.getValue();
            }

        }
        for(FilterConfig config:configs){
            if("intensity".equals(config.getName())){
                config.setValue(intensity);
            }
            if("speed".equals(config.getName())){
                // speed follows the intensity, mapped linearly into the speed range
                speed= (intensity-minSliderValue)* (maxSpeedValue -minSpeedValue)/(maxSliderValue-minSliderValue)+minSpeedValue;
                // Intensity 0.08 gives 0.07 * 1.5 / 0.09 + 0.5, about 1.67, while 0.01 and 0.1 map
                // to exactly 0.5 and 2.0, so the clamp only acts on intensities outside their own
                // range.
                speed = Math.max(minSpeedValue, Math.min(maxSpeedValue, speed));
                config.setValue(speed);
            }

        }
    }
    @Override
    public float getMinValue(String param) {
        if("intensity".equals(param)){
            return minSliderValue;
        }
        if("speed".equals(param)){
            return minSpeedValue;
        }
        // Unrecognised names fall back to the intensity range and default in all three getters.
        return minSliderValue;
    }

    @Override
    public float getDefaultValue(String param) {
        if("intensity".equals(param)){
            return 0.08f;
        }

        if("speed".equals(param)){
            return 1;
        }
        return 0.08f;
    }

    @Override
    public float getMaxValue(String param) {
        if("intensity".equals(param)){
            return maxSliderValue;
        }

        if("speed".equals(param)){
            return maxSpeedValue;
        }
        return maxSliderValue;
    }
    @Override
    public void onInitConfig(List<FilterConfig> values) {

        FilterConfig  configSpeed = new FilterConfig();
        configSpeed.setName("speed");
        configSpeed.setValue(1.0f);
        configSpeed.setMinValue(minSpeedValue);
        configSpeed.setMaxValue(maxSpeedValue);
        values.add(configSpeed);

        FilterConfig  configIntensity= new FilterConfig();
        configIntensity.setName("intensity");
        configIntensity.setValue(0.08f);
        configIntensity.setMinValue(minSliderValue);
        configIntensity.setMaxValue(maxSliderValue);
        values.add(configIntensity);


    }


    @Override
    public void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");

        sliderValueLocation = GLES20.glGetUniformLocation(getProgram(), "sliderValue");

        // Speed has no uniform, so only the slider value actually reaches the shader here.
        setSliderValue(sliderValue);
        setSpeedValue(speedValue);
    }

    public void setSliderValue(float sliderValue){
        this.sliderValue = sliderValue;
        setFloat(sliderValueLocation, sliderValue);
    }

    /**
     * Only stored; setTime keeps no time, so a new speed shows up only at the next setTime call.
     */
    public void setSpeedValue(float speedValue){
        this.speedValue = speedValue;
    }

    @Override
    public void setTime(float time) {
        long t = (long) time;
        // wrap the time every 20 seconds
        if(t > 20 * 1000)
            t = t % (20 * 1000);

        // Offset is seconds * speed * pi * 1.35, so 1000 ms at speed 1 gives about 4.24. Just past
        // 20000 ms the wrap drops it from about 84.8 back to near 0.
        float _t = t/1000.0f*speedValue*3.14159f* 1.35f;
        setFloat(offsetLocation, _t);
    }
}
