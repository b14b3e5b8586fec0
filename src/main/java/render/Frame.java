/*
 * Wraps a GL frame buffer whose color attachment is the primitive texture, together with a
 * full-screen quad and an identity matrix for drawing into it. attach creates the frame buffer on
 * first use, prepares the primitive, attaches it and sets the viewport, while bind also clears to
 * transparent. Width and height are fixed at construction, which is what GlContext matches when
 * reusing frames by size. release deletes the frame buffer and releases the texture.
 */
package render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 帧缓冲：把 primitive 作为颜色附件绑定后渲染到它上面。顶点与纹理坐标覆盖整个画面。
 */
public final class Frame {
    public RenderTarget primitive;
    public final int width;
    public final int height;
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer textureBuffer;
    public final float[] matrix = new float[16];
    public int framebufferId = -1;

    public Frame(BaseSurfaceTexture primitive) {
        this.primitive = primitive;
        // A null primitive gives a 0 by 0 frame, so the viewport covers nothing.
        this.width = primitive != null ? primitive.width : 0;
        this.height = primitive != null ? primitive.height : 0;
        // Corners run bottom-left, bottom-right, top-left, top-right; textureBuffer lists the
        // matching texture corners, so the whole texture maps onto the whole viewport.
        vertexBuffer = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
        textureBuffer = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        Matrix.setIdentityM(matrix, 0);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct buffer in native byte order, 4 bytes per float, as GL attribute pointers need;
        // position is reset to 0 so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Binds the frame buffer with the current primitive attached and sets the viewport, keeping
     * what is drawn there.
     */
    public void attach() {
        if (framebufferId == -1) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
        }
        RenderTarget texture = this.primitive;
        int textureId = -1;
        if (texture != null) {
            texture.prepare();
            textureId = texture.getTextureId();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        // When the primitive has no texture, for example after release or at zero size, the frame
        // buffer is still bound but gets no attachment.
        if (textureId != -1) {
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
        }
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * As attach, and clears the frame to transparent.
     */
    public void bind() {
        attach();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Deletes the frame buffer and gives its texture back.
     */
    public void release() {
        // -1 means never generated, and GL names are above 0.
        if (framebufferId > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        framebufferId = -1;
        RenderTarget texture = this.primitive;
        if (texture != null) {
            // Pooled objects are given back first, then the texture is released for good.
            texture.recycle();
            texture.release();
        }
    }
}
