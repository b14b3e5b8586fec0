/*
 * Inverts red, green and blue as 1 minus each channel while keeping alpha, so (0.2, 0.7, 1.0)
 * becomes (0.8, 0.3, 0.0).
 */
package mobi.alriro.lib.filter.gpu.normal;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Inverts all the colors in the image.
 */
public class GPUImageColorInvertFilter extends GPUImageFilter {
    /**
     * Alpha (w) passes through unchanged, so transparent areas stay transparent.
     */
    public static final String COLOR_INVERT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    \n" +
            "    gl_FragColor = vec4((1.0 - textureColor.rgb), textureColor.w);\n" +
            "}";

    public GPUImageColorInvertFilter() {
        super(NO_FILTER_VERTEX_SHADER, COLOR_INVERT_FRAGMENT_SHADER);
    }
}
