/*
 * Smooths skin on the GPU with an edge-preserving blur. Each pixel averages its 7 by 7
 * neighbourhood, weighting each sample by how close its colour is to the centre. It then blends
 * toward that average only where the centre looks like skin. The Java side holds the strength and
 * the switch and sends both after initialisation. It also keeps the sample spacing in step with
 * the output size.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * 磨皮：在肤色区域做保边模糊（颜色相近的邻域像素权重大），强度 0..100，开关 0/1。
 */
public class GPUImageSkinSmoothFilter extends GPUImageFilter {
    /**
     * A sample at colour distance 0 weighs 1, and one at distance 0.2 weighs about exp(-1.6) =
     * 0.2, so neighbours across an edge barely count. The skin mask is 1 only when blue <= green
     * <= red and red is at least 0.35. It fades to 0 as red falls to 0.15.
     */
    public static final String SKIN_SMOOTH_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float smoothStrength;\n" +
            "uniform int smoothSwitch;\n" +
            "\n" +
            "float skinMask(vec3 c) {\n" +
            "    // skin tones: red above green above blue, not too dark\n" +
            "    float warm = step(c.b, c.g) * step(c.g, c.r);\n" +
            "    return warm * smoothstep(0.15, 0.35, c.r);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    if (smoothSwitch == 0 || smoothStrength <= 0.0) {\n" +
            "        gl_FragColor = center;\n" +
            "        return;\n" +
            "    }\n" +
            "    vec3 sum = center.rgb;\n" +
            "    float total = 1.0;\n" +
            "    for (int x = -3; x <= 3; x++) {\n" +
            "        for (int y = -3; y <= 3; y++) {\n" +
            "            if (x == 0 && y == 0) continue;\n" +
            "            vec3 sampleColor = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * singleStepOffset).rgb;\n" +
            "            float diff = distance(sampleColor, center.rgb);\n" +
            "            float weight = exp(-diff * diff * 40.0);\n" +
            "            sum += sampleColor * weight;\n" +
            "            total += weight;\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 smoothed = sum / total;\n" +
            "    float amount = clamp(smoothStrength / 100.0 * 3.0, 0.0, 1.0) * skinMask(center.rgb);\n" +
            "    gl_FragColor = vec4(mix(center.rgb, smoothed, amount), center.a);\n" +
            "}";

    private int stepOffsetLocation;
    private int strengthLocation;
    private int switchLocation;
    /**
     * Strength 15 gives a blend of 15 / 100 * 3 = 0.45 on full skin pixels. Any strength of about
     * 33.3 or more reaches the cap of 1.0.
     */
    private float skinSmoothStrength = 15f;
    private int skinSmoothSwitch = 1;

    public GPUImageSkinSmoothFilter() {
        super(NO_FILTER_VERTEX_SHADER, SKIN_SMOOTH_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "smoothStrength");
        switchLocation = GLES20.glGetUniformLocation(getProgram(), "smoothSwitch");
    }

    /**
     * The step offset depends on the output size, which may not be known yet; in that case
     * updateStep falls back to 720 by 1280.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setSkinSmoothStrength(skinSmoothStrength);
        setSkinSmoothSwitch(skinSmoothSwitch);
        updateStep();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStep();
    }

    private void updateStep() {
        // Spacing is in pixels and is converted to texture units per axis. Example: 1080 by 1920
        // gives a spacing of 1920 / 640 = 3, so the offset is {3 / 1080, 3 / 1920}. Pictures whose
        // longer side is 640 or less keep a spacing of 1.
        float w = mOutputWidth > 0 ? mOutputWidth : 720f;
        float h = mOutputHeight > 0 ? mOutputHeight : 1280f;
        // samples two pixels apart on a 720-wide picture, scaled with the size
        float spacing = Math.max(1f, Math.max(w, h) / 640f);
        setFloatVec2(stepOffsetLocation, new float[]{spacing / w, spacing / h});
    }

    public void setSkinSmoothStrength(float strength) {
        skinSmoothStrength = strength;
        setFloat(strengthLocation, strength);
    }

    public float getSkinSmoothStrength() {
        return skinSmoothStrength;
    }

    /**
     * 1 smooths, 0 passes the picture through.
     */
    public void setSkinSmoothSwitch(int on) {
        skinSmoothSwitch = on;
        setInteger(switchLocation, on);
    }
}
