package mobi.alriro.lib.filter.gpu.normal;

import android.graphics.Bitmap;
import android.graphics.Color;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * Tone curves from a map picture: row 0 of the second texture holds, for each input level 0..255
 * (left to right), the output red, green and blue.
 */
public class GPUImageToneCurveMapFilter extends GPUImageTwoInputFilter {
    public static final String TONE_CURVE_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp float redCurveValue = texture2D(inputImageTexture2, vec2(textureColor.r, 0.0)).r;\n" +
            "     lowp float greenCurveValue = texture2D(inputImageTexture2, vec2(textureColor.g, 0.0)).g;\n" +
            "     lowp float blueCurveValue = texture2D(inputImageTexture2, vec2(textureColor.b, 0.0)).b;\n" +
            "\n" +
            "     gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n" +
            " }";

    public GPUImageToneCurveMapFilter() {
        super(TONE_CURVE_FRAGMENT_SHADER);
    }

    /**
     * A 256x1 map picture from per-channel curves of 256 output levels each.
     */
    public static Bitmap createCurveMap(int[] red, int[] green, int[] blue) {
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            pixels[i] = Color.argb(255, clamp(red[i]), clamp(green[i]), clamp(blue[i]));
        }
        return Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
