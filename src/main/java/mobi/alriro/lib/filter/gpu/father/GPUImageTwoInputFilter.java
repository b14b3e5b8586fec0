/*
 * Gives a filter a second input texture: the vertex shader passes a second set of coordinates, and
 * the second texture is bound on unit 3 before each draw. setBitmap stores the bitmap and queues
 * its upload for the next draw on the GL thread, replacing any earlier texture. onInitialized
 * queues the upload again for a bitmap set before init. Subclasses supply the fragment shader,
 * which reads inputImageTexture2 through textureCoordinate2.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * 双输入滤镜：第二张纹理来自位图（setBitmap），或由调用方直接给出纹理 id。
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    /**
     * Both coordinate sets bypass transformMatrix, which moves only the position.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    protected int filterSecondTextureCoordinateAttribute;
    protected int filterInputTextureUniform2;
    /**
     * Id of the second texture, NO_TEXTURE before the first upload and after destroy; because it
     * is public it can also be set to a texture made elsewhere.
     */
    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    protected FloatBuffer texture2CoordinatesBuffer;
    /**
     * Kept so the upload can be queued again after init; recycleBitmap clears it.
     */
    protected Bitmap bitmap;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Second-texture coordinates default to unrotated and unflipped.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the vertex shader and the subclass fragment shader.
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A bitmap set before init is queued again here, once the program exists; a recycled one
        // is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    /**
     * The second texture is uploaded on the GL thread at the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        // A recycled bitmap is ignored and the previous one kept; null clears the stored bitmap
        // but leaves the current texture in place.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        this.bitmap = bitmap;
        if (this.bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            public void run() {
                // Checked again when the task runs, since the bitmap may have been recycled
                // between queueing and the draw.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                if (filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                } else {
                    // The earlier texture is deleted before the new one is loaded, so repeated
                    // setBitmap calls do not pile up textures.
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Only a live bitmap is recycled and dropped; a texture already uploaded stays in use.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        // Reset so a later setBitmap makes a fresh texture rather than deleting a stale id.
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        // The sampler value 3 must match GL_TEXTURE3 above.
        GLES20.glUniform1i(filterInputTextureUniform2, 3);

        // Rewound so GL reads the coordinates from the start.
        texture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, texture2CoordinatesBuffer);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] buffer = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold 8 floats, two coordinates for each of four strip vertices; flip makes the
        // written floats readable from position 0.
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(buffer);
        fBuffer.flip();
        texture2CoordinatesBuffer = fBuffer;
    }
}
