/*
 * Fades the outgoing picture into a solid colour, black unless setColor changes it, and then fades
 * that colour into the incoming picture.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

/**
 * 经过纯色（默认黑色）淡出再淡入
 */
public class GPUImageFadeColorFilter extends GPUImageTransitionFilter {
    /**
     * Below progress 0.4 the second inner mix is the plain colour, since smoothstep(0.4, 1.0,
     * progress) is 0 there.
     */
    public static final String TRANSITION =
            "uniform vec3 color;\n" +
            "const float colorPhase = 0.4;\n" +
            "vec4 transition(vec2 uv) {\n" +
            "    return mix(\n" +
            "        mix(vec4(color, 1.0), getFromColor(uv), smoothstep(1.0 - colorPhase, 0.0, progress)),\n" +
            "        mix(vec4(color, 1.0), getToColor(uv), smoothstep(colorPhase, 1.0, progress)),\n" +
            "        progress);\n" +
            "}\n";

    private int colorLocation;
    private float[] color = {0f, 0f, 0f};

    public GPUImageFadeColorFilter() {
        super(TRANSITION);
    }

    @Override
    public void onInit() {
        super.onInit();
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored colour to the location found in onInit.
        setColor(color[0], color[1], color[2]);
    }

    public void setColor(float red, float green, float blue) {
        // A fresh array on each call, so color never shares storage with a caller.
        color = new float[]{red, green, blue};
        setFloatVec3(colorLocation, color);
    }
}
