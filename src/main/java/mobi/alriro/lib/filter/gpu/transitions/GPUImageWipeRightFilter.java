/*
 * Pushes the incoming picture in along x while the outgoing one moves the same way, toward larger
 * x.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 后一画面自左向右挤入
 */
public class GPUImageWipeRightFilter extends GPUImageTransitionFilter {
    /**
     * At progress 0.3, uv.x 0.5 reads the outgoing picture at 0.2 and uv.x 0.1 reads the incoming
     * one at 0.8.
     */
    public static final String TRANSITION =
            "vec4 transition(vec2 uv) {\n" +
            "    if (uv.x > progress) {\n" +
            "        return getFromColor(vec2(uv.x - progress, uv.y));\n" +
            "    }\n" +
            "    return getToColor(vec2(uv.x + 1.0 - progress, uv.y));\n" +
            "}\n";

    public GPUImageWipeRightFilter() {
        super(TRANSITION);
    }
}
