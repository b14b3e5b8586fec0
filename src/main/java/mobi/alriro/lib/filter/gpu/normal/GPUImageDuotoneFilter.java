/*
 * Recolours each pixel by its luminance, blending from the shadow colour at black to the highlight
 * colour at white; both colours are stored and sent again once the program exists.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Duotone color overlay: dark tones take the shadow color, light tones the highlight color.
 */
public class GPUImageDuotoneFilter extends GPUImageFilter {
    /**
     * The colour is multiplied by alpha before output. With the default colours, a luminance of
     * 0.5 gives (0.56, 0.25, 0.50).
     */
    public static final String DUOTONE_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec3 shadowColor;\n" +
            "uniform vec3 highlightColor;\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float luminance = dot(textureColor.rgb, W);\n" +
            "    gl_FragColor = vec4(mix(shadowColor, highlightColor, luminance) * textureColor.a, textureColor.a);\n" +
            "}";

    private int shadowLocation;
    private int highlightLocation;
    /**
     * RGB components in 0..1.
     */
    private float[] shadowColor = {0.12f, 0.05f, 0.45f};
    private float[] highlightColor = {1.0f, 0.45f, 0.55f};

    public GPUImageDuotoneFilter() {
        super(NO_FILTER_VERTEX_SHADER, DUOTONE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        shadowLocation = GLES20.glGetUniformLocation(getProgram(), "shadowColor");
        highlightLocation = GLES20.glGetUniformLocation(getProgram(), "highlightColor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored colours again after init, because the uniform locations exist only once
        // onInit has run.
        setColors(shadowColor, highlightColor);
    }

    public void setColors(float[] shadow, float[] highlight) {
        // The given arrays themselves are stored, so later edits by the caller change what the
        // next onInitialized sends.
        shadowColor = shadow;
        highlightColor = highlight;
        setFloatVec3(shadowLocation, shadowColor);
        setFloatVec3(highlightLocation, highlightColor);
    }
}
