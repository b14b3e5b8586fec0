/*
 * Adds a second texture over the image on the GPU. It scales the second texture's colour by that
 * texture's own alpha, caps each channel at 1.0 and keeps the base image's alpha.
 */
package mobi.alriro.lib.filter.gpu.blend;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Adds a material picture (second texture) over the image, weighted by its alpha.
 */
public class GPUImageAddMatBlendFilter extends GPUImageTwoInputFilter {
    /**
     * Example: a base of 0.6 plus an overlay of 0.8 at alpha 0.5 gives 0.6 + 0.4 = 1.0. A fully
     * transparent overlay leaves the base unchanged.
     */
    public static final String ADD_MAT_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     gl_FragColor = vec4(min(base.rgb + overlay.rgb * overlay.a, vec3(1.0)), base.a);\n" +
            " }";

    public GPUImageAddMatBlendFilter() {
        super(ADD_MAT_BLEND_FRAGMENT_SHADER);
    }
}
