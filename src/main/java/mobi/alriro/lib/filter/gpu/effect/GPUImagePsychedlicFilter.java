/*
 * Blends pixels close to a fixed green color into an animated rainbow plasma, and passes other
 * pixels through unchanged. The fragment shader reads two uniforms: offset, the plasma phase, and
 * sliderValue, its speed. onInit finds both uniform locations and then sends the stored speed.
 * applyAdjust routes the "speed" config into setSlider, and setTime recomputes offset from each
 * time it receives. The speed range 0.6 to 5.0 appears in onInitConfig, getMinValue, getMaxValue
 * and the bound fields.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImagePsychedlicFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * iResolution is 1,1, so the divisions leave texture coordinates as they are. plasma sums four
     * sines whose phases advance with offset at rates scaled by sliderValue*12, and wraps (4+n)/4
     * into [0,1). It then adds the pixel's red channel, and rainbow maps the wrapped hue, giving
     * red (1,0,0) at hue 0 and green (0,1,0) at 1/3. In main, the weight ramps from 0 at greenness
     * 0.7 to 1 at 0.9, so a color distance of 0.26 gives greenness 0.85 and weight 0.75.
     */
    public static final String GLITCH_BURR_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "uniform float sliderValue;\n" +
            "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
            "vec3 rainbow(float h) {\n" +
            "h = mod(mod(h, 1.0) + 1.0, 1.0);\n" +
            "float h6 = h * 6.0;\n" +
            "float r = clamp(h6 - 4.0, 0.0, 1.0) +\n" +
            "clamp(2.0 - h6, 0.0, 1.0);\n" +
            "float g = h6 < 2.0\n" +
            "? clamp(h6, 0.0, 1.0)\n" +
            ": clamp(4.0 - h6, 0.0, 1.0);\n" +
            "float b = h6 < 4.0\n" +
            "? clamp(h6 - 2.0, 0.0, 1.0)\n" +
            ": clamp(6.0 - h6, 0.0, 1.0);\n" +
            "return vec3(r, g, b);\n" +
            "}\n" +
            "\n" +
            "vec3 plasma(vec2 fragCoord)\n" +
            "{\n" +
            "float speed = sliderValue*12.0;\n" +
            "\n" +
            "float scale =2.5;\n" +
            "\n" +
            " float startA = 563.0 / 512.0;\n" +
            " float startB = 233.0 / 512.0;\n" +
            " float startC = 4325.0 / 512.0;\n" +
            " float startD = 312556.0 / 512.0;\n" +
            "\n" +
            " float advanceA = 6.34 / 512.0 * 18.2 * speed;\n" +
            " float advanceB = 4.98 / 512.0 * 18.2 * speed;\n" +
            " float advanceC = 4.46 / 512.0 * 18.2 * speed;\n" +
            " float advanceD = 5.72 / 512.0 * 18.2 * speed;\n" +
            "\n" +
            "vec2 uv = fragCoord * scale / iResolution.xy;\n" +
            "\n" +
            "float a = startA + offset * advanceA;\n" +
            "float b = startB + offset * advanceB;\n" +
            "float c = startC + offset * advanceC;\n" +
            "float d = startD + offset * advanceD;\n" +
            "\n" +
            "float n = sin(a + 3.0 * uv.x) +\n" +
            "sin(b - 4.0 * uv.x) +\n" +
            "sin(c + 2.0 * uv.y) +\n" +
            "sin(d + 5.0 * uv.y);\n" +
            "\n" +
            "n = mod(((4.0 + n) / 4.0), 1.0);\n" +
            "\n" +
            "vec2 tuv = fragCoord.xy / iResolution.xy;\n" +
            "n += texture2D(inputImageTexture, tuv).r;\n" +
            "\n" +
            "return rainbow(n);\n" +
            "}\n" +
            "void main(){\n" +
            "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
            "\n" +
            "vec3 green = vec3(0.173, 0.5, 0.106);\n" +
            "vec3 britney = texture2D(inputImageTexture, uv).rgb;\n" +
            "float greenness = 1.0 - (length(britney - green) / length(vec3(1, 1, 1)));\n" +
            "float britneyAlpha = clamp((greenness - 0.7) / 0.2, 0.0, 1.0);\n" +
            "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0) + vec4(plasma(textureCoordinate) * britneyAlpha, 1.0);\n" +
            "\n" +
            "}";

    private float time;
    private int offsetLocation;

    private final float maxSliderValue = 5.0f;
    private final float minSliderValue = 0.6f;

    /**
     * Starts at the config default, so the first frame after onInit uses speed 0.6.
     */
    private float sliderValue = 0.6f;
    private int sliderLocation;
    public GPUImagePsychedlicFilter() {
        super("" +
                "attribute vec4 position;\n" +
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
                "}", GLITCH_BURR_FRAGMENT_SHADER);
    }

    /**
     * Returns 0.6 for every name, the same default onInitConfig gives "speed".
     */
    @Override
    public float getDefaultValue(String name) {
        if("speed".equals(name))
        {
            return 0.6f;
        }
        return 0.6f;
    }

    @Override
    public void onInitConfig(List<FilterConfig> list) {
        FilterConfig filterConfig = new FilterConfig();
        filterConfig.setName("speed");
        filterConfig.setValue(0.6f);
        filterConfig.setMinValue(0.6f);
        filterConfig.setMaxValue(5.0f);
        list.add(filterConfig);
    }

    /**
     * The lookups need the program built by super.onInit, and setSlider must come after them so
     * the stored speed reaches the new program.
     */
    @Override
    public void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        sliderLocation = GLES20.glGetUniformLocation(getProgram(), "sliderValue");
        setSlider(sliderValue);
    }

    /**
     * Stores the speed and writes it to the sliderValue uniform without clamping, so the 0.6..5.0
     * range holds only if callers keep it.
     */
    public void setSlider(float value) {
        sliderValue = value;
        setFloat(sliderLocation, sliderValue);
    }

    @Override
    public void setTime(float time) {
        this.time = time;

        // The cast binds before the division, so time is truncated and then halved as an integer.
        // For example, 45000 gives 22500, which wraps to 2500, so offset is 2.5 * 2 * 3.14159 *
        // 0.75, about 11.78. Offset stays within 0..about 94.25, and the plasma phase jumps back
        // whenever the wrap applies.
        long curTime = (long) time / 2;
        if (curTime > 20000) {
            curTime = curTime % 20000;
        }
        float f = ((float) (curTime)) / 1000f;
        f *= 2f * 3.14159f;
        f *= 0.75f;
        setFloat(offsetLocation, f);
    }

    /**
     * Returns 5.0 for any name; getMinValue likewise returns 0.6 for any name.
     */
    @Override
    public float getMaxValue(String name) {
        if("speed".equals(name))
        {
            return 5.0f;
        }
        return 5.0f;
    }

    @Override
    public float getMinValue(String name) {
        if("speed".equals(name))
        {
            return 0.6f;
        }
        return 0.6f;
    }

    /**
     * Acts only on "speed" entries and ignores other names; if "speed" appears more than once, the
     * last value stays in effect.
     */
    @Override
    public void applyAdjust(List<FilterConfig> list) {
        String name;
        float value;
        for (FilterConfig config : list) {
            name = config.getName();
            value = config.getValue();
            if ("speed".equals(name)) {
                setSlider(value);
            }
        }
    }

}
