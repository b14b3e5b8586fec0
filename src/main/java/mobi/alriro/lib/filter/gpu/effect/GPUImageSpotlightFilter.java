/*
 * Darkens the picture outside a soft-edged circle around center, and can shape the lit area by the
 * alpha of a second texture. Uniform locations are found in onInit, and the stored center and
 * radius are pushed once initialized. Setters queue uniform writes that run on the next draw.
 * Whether the pattern is used is decided again at every draw, from whether a second texture is
 * set.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Spotlight: the picture is dark except inside a soft circle; a light pattern picture (second
 * texture) can shape the light.
 */
public class GPUImageSpotlightFilter extends GPUImageTwoInputFilter {
    /**
     * Light is 1 inside 0.8 * radius and falls smoothly to 0 at radius. The brightness factor then
     * runs from 1.0 down to 0.2, so nothing goes fully black. Example: with radius 0.3, a pixel
     * 0.27 from center gets smoothstep 0.5, so light is 0.5 and the factor is 0.2 + 0.8*0.5 = 0.6.
     */
    public static final String SPOTLIGHT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float radius;\n" +
            "uniform lowp float usePattern;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float d = distance(textureCoordinate, center);\n" +
            "    lowp float light = 1.0 - smoothstep(radius * 0.8, radius, d);\n" +
            "    lowp float pattern = mix(1.0, texture2D(inputImageTexture2, textureCoordinate2).a, usePattern);\n" +
            "    gl_FragColor = vec4(color.rgb * (0.2 + 0.8 * light * pattern), color.a);\n" +
            "}";

    private int centerLocation;
    private int radiusLocation;
    private int usePatternLocation;
    private PointF center = new PointF(0.5f, 0.5f);
    private float radius = 0.3f;

    public GPUImageSpotlightFilter() {
        super(SPOTLIGHT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        usePatternLocation = GLES20.glGetUniformLocation(getProgram(), "usePattern");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the stored values through the locations now known. Queued writes run in order at
        // the draw, so these come after any made before init.
        setCenter(center);
        setRadius(radius);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // A second texture of -1 gives usePattern 0, so the shader's mix returns 1.0 and the
        // pattern has no effect.
        GLES20.glUniform1f(usePatternLocation, filterSourceTexture2 != -1 ? 1f : 0f);
    }

    public void setCenter(PointF center) {
        this.center = center;
        setPoint(centerLocation, center);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }
}
