/*
 * Shows software-decoded I420 frames: buildTextures stores the three planes, and each draw uploads
 * them as luminance textures on the caller's units for the shader to convert to RGB. Both methods
 * are synchronized, so planes are not swapped partway through an upload. The stride may exceed the
 * visible width; validWidth crops the extra columns.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Software-decoded I420 frames: the three planes are uploaded as luminance textures on the given
 * texture units and converted to RGB in the shader.
 */
public class GPUImageYUV420PFilter extends GPUImageFilter {
    /**
     * Y is offset by 0.0625 and U and V by 0.5, then the column-major matrix gives red = 1.164Y +
     * 1.596V, green = 1.164Y - 0.392U - 0.813V, blue = 1.164Y + 2.017U.
     */
    public static final String YUV_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D tex_y;\n" +
            "uniform sampler2D tex_u;\n" +
            "uniform sampler2D tex_v;\n" +
            "uniform float validWidth;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 p = vec2(textureCoordinate.x * validWidth, textureCoordinate.y);\n" +
            "    float y = texture2D(tex_y, p).r - 0.0625;\n" +
            "    float u = texture2D(tex_u, p).r - 0.5;\n" +
            "    float v = texture2D(tex_v, p).r - 0.5;\n" +
            "    vec3 rgb = mat3(1.164, 1.164, 1.164, 0.0, -0.392, 2.017, 1.596, -0.813, 0.0) * vec3(y, u, v);\n" +
            "    gl_FragColor = vec4(rgb, 1.0);\n" +
            "}";

    /**
     * GL_TEXTUREn constants and the matching unit indexes for Y, U and V.
     */
    private final int[] textureUnits;
    /**
     * Each index must equal its unit minus GL_TEXTURE0, or the sampler reads another unit.
     */
    private final int[] unitIndexes;
    /**
     * Texture id per plane, -1 until the first upload and after destroy.
     */
    private final int[] planeTextures = {-1, -1, -1};
    private final int[] planeLocations = new int[3];
    private int validWidthLocation;
    private ByteBuffer yPlane;
    private ByteBuffer uPlane;
    private ByteBuffer vPlane;
    private int frameWidth;
    private int lineStride;
    private int frameHeight;

    public GPUImageYUV420PFilter(int yUnit, int uUnit, int vUnit, int yIndex, int uIndex, int vIndex) {
        super(NO_FILTER_VERTEX_SHADER, YUV_FRAGMENT_SHADER);
        textureUnits = new int[]{yUnit, uUnit, vUnit};
        unitIndexes = new int[]{yIndex, uIndex, vIndex};
    }

    @Override
    public void onInit() {
        super.onInit();
        planeLocations[0] = GLES20.glGetUniformLocation(getProgram(), "tex_y");
        planeLocations[1] = GLES20.glGetUniformLocation(getProgram(), "tex_u");
        planeLocations[2] = GLES20.glGetUniformLocation(getProgram(), "tex_v");
        validWidthLocation = GLES20.glGetUniformLocation(getProgram(), "validWidth");
    }

    /**
     * Keeps the planes of the newest frame; they are uploaded at the next draw.
     *
     * @param size bytes of the Y plane (lineStride * height)
     */
    public synchronized void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int lineStride, int size) {
        this.yPlane = y;
        this.uPlane = u;
        this.vPlane = v;
        this.frameWidth = width;
        this.lineStride = lineStride > 0 ? lineStride : width;
        // A missing stride falls back to the width. Example: stride 1088 and size 2088960 give
        // height 1920, so U and V upload as 544x960.
        this.frameHeight = this.lineStride > 0 ? size / this.lineStride : 0;
    }

    private void upload(int index, ByteBuffer data, int w, int h) {
        // A plane with no data or no size is not uploaded.
        if (data == null || w <= 0 || h <= 0) {
            return;
        }
        GLES20.glActiveTexture(textureUnits[index]);
        // Each plane's texture is created once and reused; later frames only replace its contents.
        if (planeTextures[index] == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            planeTextures[index] = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, planeTextures[index]);
        // Alignment 1 because each texel is one byte and a row need not be a multiple of 4 bytes.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        data.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glUniform1i(planeLocations[index], unitIndexes[index]);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // the planes are the input; the given texture id is not used
        super.onDraw(-1, cubeBuffer, textureBuffer);
    }

    @Override
    protected synchronized void onDrawArraysPre() {
        // Runs on every draw, so without a new buildTextures call the last frame is uploaded
        // again.
        upload(0, yPlane, lineStride, frameHeight);
        upload(1, uPlane, lineStride / 2, frameHeight / 2);
        upload(2, vPlane, lineStride / 2, frameHeight / 2);
        // Example: width 1080 with stride 1088 gives 0.9926, cropping the 8 padding columns.
        GLES20.glUniform1f(validWidthLocation, lineStride > 0 ? frameWidth / (float) lineStride : 1f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes a later draw create new textures.
        for (int i = 0; i < planeTextures.length; i++) {
            if (planeTextures[i] != -1) {
                GLES20.glDeleteTextures(1, new int[]{planeTextures[i]}, 0);
                planeTextures[i] = -1;
            }
        }
    }
}
