/*
 * Blurs along one direction on the GPU by averaging nine samples spaced evenly along a line
 * through each pixel. The Java side turns blurSize and blurAngle into a per-sample texture offset.
 * It re-sends the offset after initialisation, on each size change and on each setter call.
 */
package mobi.alriro.lib.filter.gpu.advance;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Motion blur: nine samples along a direction (degrees) over blurSize pixels.
 */
public class GPUImageMotionBlurFilter extends GPUImageFilter {
    public static final String MOTION_BLUR_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 directionalTexelStep;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = -4; i <= 4; i++) {\n" +
            "        sum += texture2D(inputImageTexture, textureCoordinate + directionalTexelStep * float(i));\n" +
            "    }\n" +
            "    gl_FragColor = sum / 9.0;\n" +
            "}";

    private int stepLocation;
    private float blurSize;
    private float blurAngle;

    public GPUImageMotionBlurFilter() {
        this(4.0f, 0.0f);
    }

    public GPUImageMotionBlurFilter(float blurSize, float blurAngle) {
        super(NO_FILTER_VERTEX_SHADER, MOTION_BLUR_FRAGMENT_SHADER);
        this.blurSize = blurSize;
        this.blurAngle = blurAngle;
    }

    @Override
    public void onInit() {
        super.onInit();
        stepLocation = GLES20.glGetUniformLocation(getProgram(), "directionalTexelStep");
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

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        updateStep();
    }

    public void setBlurAngle(float blurAngle) {
        this.blurAngle = blurAngle;
        updateStep();
    }

    /**
     * The offset is a quarter of blurSize, so samples -4 to 4 reach blurSize pixels on each side.
     * Example: blurSize 4, angle 0 and width 1000 give {0.001, 0}, one pixel per sample; angle 90
     * moves the step onto y. Without a known size, 1000 is used for both axes.
     */
    private void updateStep() {
        float w = mOutputWidth > 0 ? mOutputWidth : 1000f;
        float h = mOutputHeight > 0 ? mOutputHeight : 1000f;
        double radians = Math.toRadians(blurAngle);
        float x = (float) (blurSize * Math.cos(radians) / 4.0 / w);
        float y = (float) (blurSize * Math.sin(radians) / 4.0 / h);
        setFloatVec2(stepLocation, new float[]{x, y});
    }
}
