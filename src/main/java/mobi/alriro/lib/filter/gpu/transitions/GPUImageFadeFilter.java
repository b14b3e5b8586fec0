/*
 * Cross-fades linearly: at progress 0.25 each pixel is 75% the outgoing and 25% the incoming
 * picture.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 渐显：前后画面交叉淡化
 */
public class GPUImageFadeFilter extends GPUImageTransitionFilter {
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    return mix(getFromColor(uv), getToColor(uv), progress);\n" +
            "}\n";

    public GPUImageFadeFilter() {
        super(TRANSITION);
    }
}
