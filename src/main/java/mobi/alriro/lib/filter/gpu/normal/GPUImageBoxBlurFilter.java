/*
 * Blurs each pixel by averaging 25 samples on a 5x5 grid around it. updateStep turns blurSize into
 * a texture-space step and sends it as texelStep on init, on resize and on every setBlurSize, so
 * the grid keeps its size in pixels.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Box blur: the average of a 5x5 grid of samples spread over blurSize pixels.
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {
    public static final String BOX_BLUR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelStep;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texelStep);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 25.0;\n" +
            "}";

    private int texelStepLocation;
    private float blurSize;

    public GPUImageBoxBlurFilter() {
        this(1.0f);
    }

    public GPUImageBoxBlurFilter(float blurSize) {
        super(NO_FILTER_VERTEX_SHADER, BOX_BLUR_FRAGMENT_SHADER);
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateStep();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStep();
    }

    /**
     * Distance in pixels between two samples; 0 leaves the picture sharp.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        updateStep();
    }

    private void updateStep() {
        // Until the output size is known, 1000 pixels is assumed on each side so a step can still
        // be sent.
        float w = mOutputWidth > 0 ? mOutputWidth : 1000f;
        float h = mOutputHeight > 0 ? mOutputHeight : 1000f;
        // five samples per side cover 4 steps
        float step = blurSize / 2.0f;
        // Example: blurSize 4 on a 1080-wide output gives a 2-pixel step, texelStep.x = 2 / 1080,
        // and outer samples 4 pixels from the centre; 0 puts every sample on the centre pixel.
        setFloatVec2(texelStepLocation, new float[]{step / w, step / h});
    }
}
