/*
 * Draws its input texture through two combined vertex transforms, the shader's transformMatrix
 * times transformMatrix2, while the vertex shader may swap the texture axes and flip texture y.
 * Uniform locations are looked up in onInit, stored values are pushed again in onInitialized, and
 * each onDraw picks the flip from the frame buffer count of the group given to setFilterGroup.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

/**
 * Last pass of the video pipeline: the video is drawn over the background through a second
 * transform (the overlay's position, scale and rotation). Inside a group the picture arrives
 * flipped when the group has an odd number of frame buffers.
 */
public class GPUVideoTopFilter extends GPUImageFilter {
    /**
     * swapXY and flipY act as 0 or 1 switches through mix: with swapXY 1 the coordinate (0.2, 0.7)
     * becomes (0.7, 0.2), and flipY 1 then turns y 0.2 into 0.8.
     */
    public static final String TOP_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "uniform mat4 transformMatrix2;\n" +
            "uniform float flipY;\n" +
            "uniform float swapXY;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * transformMatrix2 * vec4(position.xyz, 1.0);\n" +
            "    vec2 t = inputTextureCoordinate.xy;\n" +
            "    t = mix(t, t.yx, swapXY);\n" +
            "    textureCoordinate = vec2(t.x, mix(t.y, 1.0 - t.y, flipY));\n" +
            "}";

    private int transform2Location;
    private int flipLocation;
    private int swapLocation;
    /**
     * Identity by default, so until a matrix is set only transformMatrix moves the vertices.
     */
    private float[] transform2 = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};
    private GPUImageFilterGroup filterGroup;
    private int swapxy;

    public GPUVideoTopFilter() {
        super(TOP_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        transform2Location = GLES20.glGetUniformLocation(getProgram(), "transformMatrix2");
        flipLocation = GLES20.glGetUniformLocation(getProgram(), "flipY");
        swapLocation = GLES20.glGetUniformLocation(getProgram(), "swapXY");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored values now that the locations from onInit exist.
        setTransformMatrix2(transform2);
        setSwapxy(swapxy);
    }

    public void setFilterGroup(GPUImageFilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    /**
     * 1 exchanges the texture axes (a video rotated by 90 degrees).
     */
    public void setSwapxy(int swapxy) {
        // Only exactly 1 turns the swap on; 0, 2 or -1 all send 0.
        this.swapxy = swapxy;
        setFloat(swapLocation, swapxy == 1 ? 1f : 0f);
    }

    public void setTransformMatrix2(float[] matrix) {
        // Keeps the caller's array itself, not a copy.
        transform2 = matrix;
        setUniformMatrix4f(transform2Location, matrix);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GPUImageFilterGroup group = filterGroup;
        // An odd count flips texture y, e.g. three frame buffers give 3 % 2 = 1; with no group set
        // the flip is 0.
        float flip = group != null && group.getmFrameBufferTextures().length % 2 != 0 ? 1f : 0f;
        setFloat(flipLocation, flip);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
