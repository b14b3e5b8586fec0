/*
 * Turns the picture once around the centre while magnifying it up to eight times at progress 0.5,
 * fading linearly from the outgoing to the incoming picture.
 */
package mobi.alriro.lib.filter.gpu.transitions;

/**
 * 旋转缩放：画面旋转缩小再放大为后一画面
 */
public class GPUImageRotateScaleFadeFilter extends GPUImageTransitionFilter {
    /**
     * currentScale is 1 at progress 0 and 1 and 8 at 0.5; dividing dist by it pulls samples toward
     * the centre, and rotated samples landing outside 0..1 show backColor.
     */
    public static final String TRANSITION =
            "const vec2 center = vec2(0.5, 0.5);\n" +
            "const float rotations = 1.0;\n" +
            "const float scale = 8.0;\n" +
            "const vec4 backColor = vec4(0.15, 0.15, 0.15, 1.0);\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 difference = uv - center;\n" +
            "    vec2 dir = normalize(difference);\n" +
            "    float dist = length(difference);\n" +
            "    float angle = 2.0 * 3.14159265 * rotations * progress;\n" +
            "    float c = cos(angle);\n" +
            "    float s = sin(angle);\n" +
            "    float currentScale = mix(scale, 1.0, 2.0 * abs(progress - 0.5));\n" +
            "    vec2 rotatedDir = vec2(dir.x * c - dir.y * s, dir.x * s + dir.y * c);\n" +
            "    vec2 rotatedUv = center + rotatedDir * dist / currentScale;\n" +
            "    if (rotatedUv.x < 0.0 || rotatedUv.x > 1.0 || rotatedUv.y < 0.0 || rotatedUv.y > 1.0) {\n" +
            "        return backColor;\n" +
            "    }\n" +
            "    return mix(getFromColor(rotatedUv), getToColor(rotatedUv), progress);\n" +
            "}\n";

    public GPUImageRotateScaleFadeFilter() {
        super(TRANSITION);
    }
}
