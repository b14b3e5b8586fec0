/*
 * Reveals the incoming picture through dots on a 20 by 20 grid whose radius is progress divided by
 * the distance from uv (0, 0); at progress 0.1 and distance 0.5 the radius is 0.2.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 圆点幕布：圆点从角落扩散出后一画面
 */
public class GPUImagePolkaDotsCurtainFilter extends GPUImageTransitionFilter {
    public static final String TRANSITION =
            "const float dots = 20.0;\n" +
            "const vec2 center = vec2(0.0, 0.0);\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    bool nextImage = distance(fract(uv * dots), vec2(0.5, 0.5)) < (progress / distance(uv, center));\n" +
            "    return nextImage ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n";

    public GPUImagePolkaDotsCurtainFilter() {
        super(TRANSITION);
    }
}
