/*
 * Cross-fades pixel by pixel, switching each pixel to the next picture once its colour distance
 * falls to progress or below.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 颜色相近的像素先换成后一画面
 */
public class GPUImageColourDistanceFilter extends GPUImageTransitionFilter {
    /**
     * At progress 0.5 a distance of 0.3 already switches, while pow(0.5, 5) adds only about 0.03
     * of the plain fade.
     */
    public static final String TRANSITION =
            "const float power = 5.0;\n" +
            "vec4 transition(vec2 p) {\n" +
            "    vec4 fTex = getFromColor(p);\n" +
            "    vec4 tTex = getToColor(p);\n" +
            "    float m = step(distance(fTex, tTex), progress);\n" +
            "    return mix(mix(fTex, tTex, m), tTex, pow(progress, power));\n" +
            "}\n";

    public GPUImageColourDistanceFilter() {
        super(TRANSITION);
    }
}
