/*
 * Changes contrast on the GPU by scaling each colour channel's distance from mid-grey 0.5, and
 * passes alpha through. The strength is kept in a Java field. It is pushed to the shader's
 * contrast uniform once the program exists, and again on each setContrast call.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Changes the contrast of the image. contrast ranges from 0.0 to 4.0, with 1.0 as the normal level.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    public static final String CONTRAST_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float contrast;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
            " }";

    private int contrastLocation;
    private float contrast;

    /**
     * At 1.2 a default-built filter raises contrast slightly; pass 1.0 for an unchanged picture.
     * Example: a channel of 0.7 becomes (0.7 - 0.5) * 1.2 + 0.5 = 0.74.
     */
    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        super(NO_FILTER_VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
        this.contrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    /**
     * Re-sends the value given to the constructor, now that onInit has found the uniform location.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(contrast);
    }

    public void setContrast(final float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, this.contrast);
    }
}
