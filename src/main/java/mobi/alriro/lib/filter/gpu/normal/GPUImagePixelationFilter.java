/*
 * Pixelates by giving every fragment the colour at the centre of its cell. A cell is
 * fractionalWidthOfPixel of the output width wide, and its height is divided by the aspect ratio
 * that onOutputSizeChanged keeps current, so cells stay square in pixels.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Mosaic: squares of fractionalWidthOfPixel of the picture width show one color.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    /**
     * Example: a 1000x500 output gives aspectRatio 0.5; a fraction of 0.03 then makes cells 0.03
     * wide and 0.06 tall in texture space, 30 by 30 pixels.
     */
    public static final String PIXELATION_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float fractionalWidthOfPixel;\n" +
            "uniform float aspectRatio;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
            "    vec2 samplePos = textureCoordinate - mod(textureCoordinate, sampleDivisor) + 0.5 * sampleDivisor;\n" +
            "    gl_FragColor = texture2D(inputImageTexture, samplePos);\n" +
            "}";

    private int fractionalWidthOfPixelLocation;
    private float fractionalWidthOfPixel;
    private int aspectRatioLocation;
    /**
     * Height over width; 1 until a size arrives.
     */
    private float aspectRatio = 1.0f;

    public GPUImagePixelationFilter() {
        this(0.03f);
    }

    public GPUImagePixelationFilter(float fractionalWidthOfPixel) {
        super(NO_FILTER_VERTEX_SHADER, PIXELATION_FRAGMENT_SHADER);
        this.fractionalWidthOfPixel = fractionalWidthOfPixel;
    }

    @Override
    public void onInit() {
        super.onInit();
        fractionalWidthOfPixelLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFractionalWidthOfPixel(fractionalWidthOfPixel);
        setFloat(aspectRatioLocation, aspectRatio);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Non-positive sizes are ignored and the previous ratio is kept, which avoids a division
        // by zero.
        if (width > 0 && height > 0) {
            aspectRatio = height / (float) width;
            setFloat(aspectRatioLocation, aspectRatio);
        }
    }

    public void setFractionalWidthOfPixel(final float fraction) {
        // Clamped to 0.0001..1, so the shader never takes mod by zero and a cell is never wider
        // than the frame.
        fractionalWidthOfPixel = Math.max(0.0001f, Math.min(1.0f, fraction));
        setFloat(fractionalWidthOfPixelLocation, fractionalWidthOfPixel);
    }
}
