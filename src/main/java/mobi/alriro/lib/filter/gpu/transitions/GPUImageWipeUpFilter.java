/*
 * Pushes the incoming picture in along y while the outgoing one moves the same way, toward smaller
 * y.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 后一画面自下而上挤入
 */
public class GPUImageWipeUpFilter extends GPUImageTransitionFilter {
    /**
     * At progress 0.3, uv.y 0.9 reads the incoming picture at 0.2 and uv.y 0.5 reads the outgoing
     * one at 0.8.
     */
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    if (uv.y > 1.0 - progress) {\n" +
            "        return getToColor(vec2(uv.x, uv.y - 1.0 + progress));\n" +
            "    }\n" +
            "    return getFromColor(vec2(uv.x, uv.y + progress));\n" +
            "}\n";

    public GPUImageWipeUpFilter() {
        super(TRANSITION);
    }
}
