/*
 * Builds each transition's fragment shader from a shared header, the subclass's transition
 * function and a main that calls it, then drives the progress uniform from time and duration.
 * Every setter sends the new progress at once, and the five-argument onDraw lends the filter a
 * second texture for one draw.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageTwoInputFilter;

/**
 * 转场滤镜：第一张纹理是前一段画面，第二张是后一段，progress = time / duration。
 * 子类只给出 transition(uv) 的 GLSL 函数体。
 */
public abstract class GPUImageTransitionFilter extends GPUImageTwoInputFilter {
    /**
     * getToColor adds textureCoordinate2 - textureCoordinate, e.g. 0.1 when the second coordinates
     * run 0.1 ahead, so transition functions pass one uv for both pictures.
     */
    private static final String HEADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float progress;\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "    return texture2D(inputImageTexture, uv);\n" +
            "}\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "    return texture2D(inputImageTexture2, uv + (textureCoordinate2 - textureCoordinate));\n" +
            "}\n";
    private static final String MAIN = "\n" +
            "void main() {\n" +
            "    gl_FragColor = transition(textureCoordinate);\n" +
            "}\n";

    /**
     * Both in ms; with the default 1000, a time of 250 gives progress 0.25.
     */
    protected long duration = 1000L;
    protected long time;
    private int progressLocation;

    /**
     * @param transition GLSL source defining {@code vec4 transition(vec2 uv)} (and its uniforms)
     */
    public GPUImageTransitionFilter(String transition) {
        super(HEADER + transition + MAIN);
    }

    @Override
    public void onInit() {
        super.onInit();
        progressLocation = GLES20.glGetUniformLocation(getProgram(), "progress");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes progress from the current time and duration to the location found in onInit.
        setProgress(getProgress());
    }

    public void setDuration(long duration) {
        this.duration = duration;
        setProgress(getProgress());
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Time since the transition started, in ms.
     */
    public void setTime(long time) {
        this.time = time;
        setProgress(getProgress());
    }

    public float getProgress() {
        // A zero or negative duration shows the transition as finished at once.
        if (duration <= 0) {
            return 1f;
        }
        // Clamped to 0..1: time 1500 of 1000 gives 1, time -10 gives 0.
        return Math.max(0f, Math.min(1f, time / (float) duration));
    }

    private void setProgress(float progress) {
        setFloat(progressLocation, progress);
    }

    /**
     * Draws the transition from the first texture to the second; each has its own coordinates.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer,
                       int secondTextureId, FloatBuffer secondTextureBuffer) {
        // Saves the inherited second texture and its coordinates, swaps in the given ones for this
        // draw and restores them afterwards; a null secondTextureBuffer keeps the filter's own
        // coordinates.
        int ownTexture = filterSourceTexture2;
        FloatBuffer ownCoordinates = texture2CoordinatesBuffer;
        filterSourceTexture2 = secondTextureId;
        if (secondTextureBuffer != null) {
            texture2CoordinatesBuffer = secondTextureBuffer;
        }
        onDraw(textureId, cubeBuffer, textureBuffer);
        filterSourceTexture2 = ownTexture;
        texture2CoordinatesBuffer = ownCoordinates;
    }
}
