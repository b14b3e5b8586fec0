/*
 * Sets up a GPU filter whose fragment shader blends each pixel toward a fixed colour according to
 * how far the pixel lies from a centre point. The four settings live both in fields and in shader
 * uniforms. onInit looks up the uniform locations, and onInitialized sends the stored values. Each
 * setter stores its value and also sends it, so values given to a constructor reach the shader on
 * initialisation.
 */
package mobi.alriro.lib.filter.gpu.vignette;

import android.graphics.PointF;
import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the edges: from vignetteStart (distance from the center) the picture fades to
 * vignetteColor, fully at vignetteEnd.
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    /**
     * Distance is measured in texture coordinates (0 to 1 on each axis), so on a non-square image
     * the untouched area is an ellipse in pixels. Example with the defaults (centre 0.5,0.5, start
     * 0.3, end 0.75): the centre gets percent 0, the middle of an edge (distance 0.5) about 0.42,
     * and a corner (distance about 0.707) about 0.97. The source alpha is kept.
     */
    public static final String VIGNETTING_FRAGMENT_SHADER = "" +
            " uniform sampler2D inputImageTexture;\n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform lowp vec2 vignetteCenter;\n" +
            " uniform lowp vec3 vignetteColor;\n" +
            " uniform highp float vignetteStart;\n" +
            " uniform highp float vignetteEnd;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 sourceImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y));\n" +
            "     lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
            "     gl_FragColor = vec4(mix(sourceImageColor.rgb, vignetteColor, percent), sourceImageColor.a);\n" +
            " }";

    private int vignetteCenterLocation;
    private PointF vignetteCenter;
    private int vignetteColorLocation;
    private float[] vignetteColor;
    private int vignetteStartLocation;
    private float vignetteStart;
    private int vignetteEndLocation;
    private float vignetteEnd;

    public GPUImageVignetteFilter() {
        this(0.3f);
    }

    public GPUImageVignetteFilter(float vignetteStart) {
        // Defaults are the centre of the image, black, and an end distance of 0.75.
        this(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, vignetteStart, 0.75f);
    }

    public GPUImageVignetteFilter(final PointF vignetteCenter, final float[] vignetteColor, final float vignetteStart, final float vignetteEnd) {
        super(NO_FILTER_VERTEX_SHADER, VIGNETTING_FRAGMENT_SHADER);
        this.vignetteCenter = vignetteCenter;
        this.vignetteColor = vignetteColor;
        this.vignetteStart = vignetteStart;
        this.vignetteEnd = vignetteEnd;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are read from getProgram() after super.onInit() has run. They must be set
        // before onInitialized pushes the stored values through them.
        vignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        vignetteColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        vignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        vignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setVignetteCenter(vignetteCenter);
        setVignetteColor(vignetteColor);
        setVignetteStart(vignetteStart);
        setVignetteEnd(vignetteEnd);
    }

    public void setVignetteCenter(final PointF vignetteCenter) {
        this.vignetteCenter = vignetteCenter;
        setPoint(vignetteCenterLocation, this.vignetteCenter);
    }

    /**
     * Three components r, g and b, each from 0 to 1, fill the shader's vec3. The array is kept by
     * reference, not copied.
     */
    public void setVignetteColor(final float[] vignetteColor) {
        this.vignetteColor = vignetteColor;
        setFloatVec3(vignetteColorLocation, this.vignetteColor);
    }

    public void setVignetteStart(final float vignetteStart) {
        this.vignetteStart = vignetteStart;
        setFloat(vignetteStartLocation, this.vignetteStart);
    }

    public void setVignetteEnd(final float vignetteEnd) {
        this.vignetteEnd = vignetteEnd;
        setFloat(vignetteEndLocation, this.vignetteEnd);
    }
}
