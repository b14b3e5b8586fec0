/*
 * Draws a camera or decoder image held in an external OES texture and scales its texture
 * coordinates by validRange, so only part of the frame is sampled. onDraw follows a plain draw but
 * binds the texture to the external target; both range values are stored and sent again after
 * init.
 */
package mobi.alriro.lib.filter.gpu.normal;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws an external (OES) texture from a decoder or camera. Decoders may pad frames, so only the
 * valid part (a fraction of the width and height) is sampled.
 */
public class GPUImageExternalOES extends GPUImageFilter {
    /**
     * The extension line must come first, and only a samplerExternalOES can read such a texture.
     * Example: validRange (0.9375, 1.0) maps x = 1.0 to 0.9375, so a 2048-wide texture shows only
     * its first 1920 columns.
     */
    public static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "uniform vec2 validRange;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate * validRange);\n" +
            "}";

    private int validRangeLocation;
    /**
     * 1 means the whole width or height.
     */
    private float validWidth = 1.0f;
    private float validHeight = 1.0f;

    public GPUImageExternalOES() {
        super(NO_FILTER_VERTEX_SHADER, OES_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        validRangeLocation = GLES20.glGetUniformLocation(getProgram(), "validRange");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(validRangeLocation, new float[]{validWidth, validHeight});
    }

    /**
     * The value multiplies texture coordinates directly, so it acts as a fraction, not a pixel
     * count.
     */
    public void setValidWidthPixelRange(float range) {
        validWidth = range;
        setFloatVec2(validRangeLocation, new float[]{validWidth, validHeight});
    }

    public void setValidHeightPixelRange(float range) {
        validHeight = range;
        setFloatVec2(validRangeLocation, new float[]{validWidth, validHeight});
    }

    /**
     * The texture is bound to the external target, not GL_TEXTURE_2D.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        ifNeedInit();
        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run after glUseProgram, so any uniform calls they make apply to this
        // program.
        runPendingOnDrawTasks();
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (mGLUniformTransform != -1) {
            GLES20.glUniformMatrix4fv(mGLUniformTransform, 1, false, mTransformMatrix, 0);
        }
        // An id of -1 skips binding and leaves the sampler unchanged.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unbinds the external target after the draw.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
