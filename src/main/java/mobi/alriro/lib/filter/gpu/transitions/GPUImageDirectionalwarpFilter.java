/*
 * Wipes diagonally with a soft edge, shrinking the outgoing picture toward the centre as it fades
 * and growing the incoming one out of it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 斜向扭曲擦除
 */
public class GPUImageDirectionalwarpFilter extends GPUImageTransitionFilter {
    /**
     * For direction (-1, 1), v becomes (-0.5, 0.5) after the L1 scaling and d is 0, so m is 0
     * everywhere at progress 0 and 1 everywhere at progress 1.
     */
    public static final String TRANSITION =
            "const vec2 direction = vec2(-1.0, 1.0);\n" +
            "const float smoothness = 0.5;\n" +
            "const vec2 center = vec2(0.5, 0.5);\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 v = normalize(direction);\n" +
            "    v /= abs(v.x) + abs(v.y);\n" +
            "    float d = v.x * center.x + v.y * center.y;\n" +
            "    float m = 1.0 - smoothstep(-smoothness, 0.0, v.x * uv.x + v.y * uv.y - (d - 0.5 + progress * (1.0 + smoothness)));\n" +
            "    return mix(getFromColor((uv - 0.5) * (1.0 - m) + 0.5), getToColor((uv - 0.5) * m + 0.5), m);\n" +
            "}\n";

    public GPUImageDirectionalwarpFilter() {
        super(TRANSITION);
    }
}
