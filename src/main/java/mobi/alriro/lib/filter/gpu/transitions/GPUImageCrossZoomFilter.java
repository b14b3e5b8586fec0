/*
 * Blends both pictures while smearing samples toward the centre, strongest at progress 0.5 where s
 * reaches 0.4, and not at all at progress 0 or 1.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 交叉缩放：放大模糊前一画面，再从模糊中缩回后一画面
 */
public class GPUImageCrossZoomFilter extends GPUImageTransitionFilter {
    /**
     * The eleven samples weighted 4(p - p²) sum to 6.6, so total never reaches zero; dissolve
     * stays 0 until progress 0.3 and is 1 from 0.7.
     */
    public static final String TRANSITION =
            "const float strength = 0.4;\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    float dissolve = smoothstep(0.3, 0.7, progress);\n" +
            "    float s = strength * (1.0 - abs(progress * 2.0 - 1.0));\n" +
            "    vec2 toCenter = vec2(0.5) - uv;\n" +
            "    vec4 color = vec4(0.0);\n" +
            "    float total = 0.0;\n" +
            "    for (float t = 0.0; t <= 10.0; t++) {\n" +
            "        float percent = t / 10.0;\n" +
            "        float weight = 4.0 * (percent - percent * percent);\n" +
            "        vec2 p = uv + toCenter * percent * s;\n" +
            "        color += mix(getFromColor(p), getToColor(p), dissolve) * weight;\n" +
            "        total += weight;\n" +
            "    }\n" +
            "    return color / total;\n" +
            "}\n";

    public GPUImageCrossZoomFilter() {
        super(TRANSITION);
    }
}
