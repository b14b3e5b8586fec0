/*
 * Moves a diagonal fold across the picture, showing the shaded incoming picture behind it and a
 * pale mirrored strip as the back of the page.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 翻页：前一画面沿对角线卷起，露出后一画面
 */
public class GPUImageInvertedPageCurlFilter extends GPUImageTransitionFilter {
    /**
     * d runs from 0 at uv (1, 0) to 2 at uv (0, 1) while fold runs from -0.2 to 2.3, so progress 0
     * shows only the outgoing picture and progress 1 only the incoming one; the back strip is 0.15
     * wide.
     */
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    // the fold line moves from the bottom-right corner to the top-left\n" +
            "    float fold = progress * 2.5 - 0.2;\n" +
            "    float d = (1.0 - uv.x) + uv.y;\n" +
            "    if (d < fold) {\n" +
            "        float shade = clamp((fold - d) * 4.0, 0.0, 1.0);\n" +
            "        return getToColor(uv) * (0.6 + 0.4 * shade);\n" +
            "    }\n" +
            "    float back = d - fold;\n" +
            "    if (back < 0.15) {\n" +
            "        // the curled back of the page, mirrored across the fold\n" +
            "        vec2 mirrored = uv + vec2(-back, back) * 0.7;\n" +
            "        return mix(getFromColor(mirrored) * 0.8, vec4(0.9, 0.9, 0.9, 1.0), 0.5);\n" +
            "    }\n" +
            "    return getFromColor(uv);\n" +
            "}\n";

    public GPUImageInvertedPageCurlFilter() {
        super(TRANSITION);
    }
}
