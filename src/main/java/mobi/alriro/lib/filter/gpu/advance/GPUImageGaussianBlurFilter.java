/*
 * Blurs in two passes held in a filter group. The first pass samples horizontally and the second
 * vertically, and both use the same five-tap shader whose weights add up to 1.0. The passes differ
 * only in their texelStep uniform. Each pass derives it from blurSize and the output size whenever
 * either one changes.
 */
package mobi.alriro.lib.filter.gpu.advance;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * Gaussian blur in two passes, horizontal then vertical; blurSize scales the sample spacing.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilterGroup {
    /**
     * Taps sit at 0, ±1.385 and ±3.231 steps. Example: blurSize 1 on a 1000-pixel-wide output
     * gives a step of 0.001, which is one pixel, so the horizontal pass reads up to about 3.2
     * pixels on each side.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelStep;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 1.3846153846) * 0.3162162162;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 3.2307692308) * 0.0702702703;\n" +
            "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 3.2307692308) * 0.0702702703;\n" +
            "    gl_FragColor = sum;\n" +
            "}";

    private float blurSize;

    public GPUImageGaussianBlurFilter() {
        this(1.0f);
    }

    public GPUImageGaussianBlurFilter(float blurSize) {
        super(passes());
        this.blurSize = blurSize;
    }

    /**
     * The passes are built before the constructor body stores blurSize. Each starts with a zero
     * step, which makes every tap read the centre, until a size or blur size is set.
     */
    private static List<GPUImageFilter> passes() {
        List<GPUImageFilter> filters = new ArrayList<>();
        filters.add(new Pass(true));
        filters.add(new Pass(false));
        return filters;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Re-derives both passes' steps for the new size, using the stored blurSize.
        super.onOutputSizeChanged(width, height);
        setBlurSize(blurSize);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Only Pass members are updated; any other filter in the group is skipped.
        for (GPUImageFilter filter : getFilters()) {
            if (filter instanceof Pass) {
                ((Pass) filter).setSpacing(blurSize, mOutputWidth, mOutputHeight);
            }
        }
    }

    private static final class Pass extends GPUImageFilter {
        private final boolean horizontal;
        private int texelStepLocation;
        private float[] step = {0f, 0f};

        Pass(boolean horizontal) {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
            this.horizontal = horizontal;
        }

        @Override
        public void onInit() {
            super.onInit();
            texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        }

        /**
         * Re-sends the last computed step, which may have been set before this pass's uniform
         * location was known.
         */
        @Override
        public void onInitialized() {
            super.onInitialized();
            setFloatVec2(texelStepLocation, step);
        }

        void setSpacing(float blurSize, int width, int height) {
            // Uses 1000 pixels when no size is known yet. The horizontal pass gets {blurSize / w,
            // 0} and the vertical pass gets {0, blurSize / h}.
            float w = width > 0 ? width : 1000f;
            float h = height > 0 ? height : 1000f;
            step = horizontal ? new float[]{blurSize / w, 0f} : new float[]{0f, blurSize / h};
            setFloatVec2(texelStepLocation, step);
        }
    }
}
