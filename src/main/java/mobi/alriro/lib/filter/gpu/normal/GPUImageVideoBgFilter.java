/*
 * Draws a second texture, uploaded from a Bitmap and bound to texture unit 8, over the full
 * output; the fragment shader ignores the primary input and outputs only that texture, read with a
 * vertically flipped coordinate. Coordinates for the second texture come from a per-vertex buffer
 * built by setRotation, then pass through transformMatrix2 in the vertex shader. setBitmap queues
 * the GL upload with runOnDraw, and onDrawArraysPre binds the texture and rebuilds the coordinate
 * buffer before each draw. setFilterGroup must be called before drawing, because onDrawArraysPre
 * reads the group's framebuffer texture count to pick the vertical flip.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

public class GPUImageVideoBgFilter extends GPUImageFilter {

    /**
     * textureCoordinate2 is inputTextureCoordinate3 multiplied by transformMatrix2; with the
     * identity matrix it passes through unchanged.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate3;\n" +
            "uniform mat4 transformMatrix;\n" +
            "uniform mat4 transformMatrix2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = vec4(transformMatrix2 * vec4(inputTextureCoordinate3.xyz, 1.0)).xy;" +
            "}";

    /**
     * The output is only the inputImageTexture3 sample at (x, 1 - y), so the coordinate (0.2, 0.1)
     * reads the texel at (0.2, 0.9).
     */
    public static final String SCREEN_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture3;\n" +
            " uniform lowp float mixturePercent;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 textureColor2 = texture2D(inputImageTexture3, vec2(textureCoordinate2.x,1.0-textureCoordinate2.y) );\n" +
            "     gl_FragColor =textureColor2;\n" +
            " }";

    /**
     * -1 means no texture has been uploaded; setBitmap's draw task creates one when it is -1 and
     * otherwise deletes and replaces it.
     */
    public int filterSourceTexture2 = -1;
    protected Bitmap mBitmap;
    // 设置纹理2的缓存数据
    protected ByteBuffer mTexture2CoordinatesBuffer;
    protected int mTransformLocation2;
    /**
     * Identity 4x4 matrix, pushed to transformMatrix2 by onInitialized.
     */
    protected float[] mTransform2 = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            1.0f};

    public int filterSecondTextureCoordinateAttribute;
    public int filterInputTextureUniform2;
    private Bitmap lastBitmap = mBitmap;
    /**
     * Together with the parity of the group's framebuffer count, this decides the vertical flip of
     * the second texture's coordinates.
     */
    private boolean isSaveState = false;
    private GPUImageFilterGroup filterGroup;

    public GPUImageVideoBgFilter() {
        super(VERTEX_SHADER, SCREEN_BLEND_FRAGMENT_SHADER);
        // Builds the first coordinate buffer so mTexture2CoordinatesBuffer is set before any draw.
        setRotation(Rotation.NORMAL, false, false);
    }

    public Bitmap getTextureBitmap() {
        return this.mBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{
                filterSourceTexture2
        }, 0);
        // Resetting to -1 makes a later setBitmap upload a fresh texture instead of deleting a
        // name that is already gone.
        filterSourceTexture2 = -1;
    }

    @Override
    public void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        // Texture unit 8 and the value 8 given to the sampler below must match, or the shader
        // reads the wrong unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE8);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(filterInputTextureUniform2, 8);
        // With 2 framebuffer textures, flipVertical equals isSaveState; with 3 it is the opposite.
        if(filterGroup.getmFrameBufferTextures().length%2==0){
            setRotation(Rotation.NORMAL, false,isSaveState);
        }else{
            setRotation(Rotation.NORMAL, false,!isSaveState);
        }
        ((Buffer) mTexture2CoordinatesBuffer).position(0);
        // Two floats per vertex, tightly packed with stride 0, matching the 4 x 2 layout built in
        // setRotation.
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These lookups need the program built by super.onInit.
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(),
                "inputTextureCoordinate3");

        mTransformLocation2 = GLES20.glGetUniformLocation(getProgram(), "transformMatrix2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(),
                "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        // A bitmap set before initialization is queued again for upload now that GL is ready.
        if (mBitmap != null) {
            setBitmap(mBitmap);
        }

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends the stored matrix once the filter is initialized, when its uniform location is
        // known.
        setTransform2(mTransform2);
    }

    public void setBitmap(final Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and any texture already uploaded stays in use.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;

        synchronized (bitmap) {
            runOnDraw(new Runnable() {

                public void run() {
                    if (filterSourceTexture2 == -1) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE8);
                        // Checked again because the bitmap may be recycled between queueing and
                        // this task running on the draw thread.
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        filterSourceTexture2 =
                                OpenGlUtils.loadTexture(bitmap, -1, false);

                    }else {

                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The old texture is freed before uploading the new one; if the bitmap
                            // is recycled by then, the old texture is kept.
                            GLES20.glDeleteTextures(1, new int[]{
                                    filterSourceTexture2
                            }, 0);
                            filterSourceTexture2 =
                                    OpenGlUtils.loadTexture(bitmap, -1, false);
                        }
                    }
                }
            });
        }
    }
    public void setFilterGroup(GPUImageFilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    public void setRotation(final Rotation rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 4 vertices times 2 floats times 4 bytes gives 32 bytes, in native byte order as GL
        // expects for client-side arrays.
        ByteBuffer squareVertices = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder());
        FloatBuffer buffer = squareVertices.asFloatBuffer();
        buffer.put(textureCords);
        ((Buffer) buffer).flip();
        // The byte buffer is kept rather than the float view, and onDrawArraysPre rewinds it
        // before passing it to GL.
        mTexture2CoordinatesBuffer = squareVertices;
    }
    public void setSaveState(boolean isSaveState) {
        this.isSaveState = isSaveState;
    }
    public void setTransform2(float[] transform) {
        // Both stores the matrix and uploads it; the value kept in mTransform2 is re-sent by
        // onInitialized.
        mTransform2 = transform;
        setUniformMatrix4f(mTransformLocation2, mTransform2);
    }

}
