/*
 * Slides the outgoing picture off along the sign of direction and shows the incoming one, wrapped
 * by fract, wherever the shifted point leaves 0..1.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

/**
 * 沿方向推出前一画面（默认自上而下）
 */
public class GPUImageDirectionalFilter extends GPUImageTransitionFilter {
    /**
     * Only the sign of each component counts, so (0, 5) acts like (0, 1); at progress 0.3, uv.y
     * 0.8 gives p.y 1.1 and the incoming colour at y 0.1.
     */
    public static final String TRANSITION =
            "uniform vec2 direction;\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    vec2 p = uv + progress * sign(direction);\n" +
            "    vec2 f = fract(p);\n" +
            "    return mix(getToColor(f), getFromColor(f),\n" +
            "        step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0));\n" +
            "}\n";

    private int directionLocation;
    private float[] direction = {0f, 1f};

    public GPUImageDirectionalFilter() {
        super(TRANSITION);
    }

    @Override
    public void onInit() {
        super.onInit();
        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDirection(direction);
    }

    public void setDirection(float[] direction) {
        // Stores the array itself; later edits to it reach the shader only on the next
        // setDirection or onInitialized.
        this.direction = direction;
        setFloatVec2(directionLocation, direction);
    }
}
