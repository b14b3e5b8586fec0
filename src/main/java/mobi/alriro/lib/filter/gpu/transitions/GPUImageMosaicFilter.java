/*
 * Pixelates both pictures, coarsest at progress 0.5 with 12 cells per axis against 400 at the
 * ends, and switches pictures between progress 0.4 and 0.6.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 马赛克：格子先变大再变小，中途换画面
 */
public class GPUImageMosaicFilter extends GPUImageTransitionFilter {
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    float s = 1.0 - abs(progress * 2.0 - 1.0);\n" +
            "    float cells = mix(400.0, 12.0, s);\n" +
            "    vec2 p = (floor(uv * cells) + 0.5) / cells;\n" +
            "    return mix(getFromColor(p), getToColor(p), smoothstep(0.4, 0.6, progress));\n" +
            "}\n";

    public GPUImageMosaicFilter() {
        super(TRANSITION);
    }
}
