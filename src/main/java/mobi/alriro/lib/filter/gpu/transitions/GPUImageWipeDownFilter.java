/*
 * Pushes the incoming picture in along y while the outgoing one moves the same way, toward larger
 * y.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 后一画面自上而下挤入
 */
public class GPUImageWipeDownFilter extends GPUImageTransitionFilter {
    /**
     * At progress 0.3, uv.y 0.1 reads the incoming picture at 0.8 and uv.y 0.5 reads the outgoing
     * one at 0.2.
     */
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    if (uv.y < progress) {\n" +
            "        return getToColor(vec2(uv.x, uv.y + 1.0 - progress));\n" +
            "    }\n" +
            "    return getFromColor(vec2(uv.x, uv.y - progress));\n" +
            "}\n";

    public GPUImageWipeDownFilter() {
        super(TRANSITION);
    }
}
