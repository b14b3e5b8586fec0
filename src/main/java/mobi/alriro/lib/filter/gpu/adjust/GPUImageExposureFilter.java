/*
 * Brightens or darkens the image on the GPU by multiplying RGB by two raised to the exposure
 * value, and leaves alpha unchanged. The exposure is stored in a field and sent to the shader
 * uniform after initialisation and on each setExposure call.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * exposure: The adjusted exposure (-10.0 - 10.0, with 0.0 as the default)
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    public static final String EXPOSURE_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float exposure;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n" +
            " } ";

    private int exposureLocation;
    private float exposure;

    public GPUImageExposureFilter() {
        this(0.0f);
    }

    /**
     * Each step of 1.0 doubles or halves the channels. Exposure 1 turns 0.3 into 0.6, exposure -1
     * turns it into 0.15, and 0 leaves the picture as it is.
     */
    public GPUImageExposureFilter(final float exposure) {
        super(NO_FILTER_VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER);
        this.exposure = exposure;
    }

    @Override
    public void onInit() {
        super.onInit();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    /**
     * Applies the constructor value once onInit has looked up the exposure uniform location.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setExposure(exposure);
    }

    public void setExposure(final float exposure) {
        this.exposure = exposure;
        setFloat(exposureLocation, this.exposure);
    }
}
