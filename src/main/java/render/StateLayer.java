/*
 * Turns software-decoded I420 frames into an RGBA texture. update takes the newest Y, U and V
 * planes from the FrameReader, uploads each as a luminance texture, and draws them through a
 * YuvFilter into the layer's own frame buffer, whose color texture is what getTextureId returns.
 * prepare creates the color texture, frame buffer and depth renderbuffer once, and the program and
 * quad are made on the first update. All of it issues GL calls, so it must run on the GL thread;
 * release deletes every GL object.
 */
package render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import gpu.filter.YuvFilter;

/**
 * 软解视频帧：I420 三个平面上传为亮度纹理，再由着色器转成 RGB 画进自己的帧缓冲。
 */
public class StateLayer extends RenderTarget {

    /**
     * Gives the newest decoded planes (Y, U, V laid out on the line stride), or null when none.
     */
    public interface FrameReader {
        byte[][] readFrame();
    }

    /**
     * Bytes per row of the Y plane; at least the width.
     */
    public final int lineSize;
    /**
     * Without a reader, update draws nothing and only records the timestamp.
     */
    public FrameReader frameReader;
    public int framebufferId = -1;
    public int renderbufferId = -1;
    /**
     * Stays -1 until prepare succeeds; isLoaded and getTextureId both depend on it.
     */
    public int colorTextureId = -1;
    /**
     * One luminance texture each for Y, U and V, created on the first upload.
     */
    public final int[] planeTextures = {-1, -1, -1};
    public YuvFilter program;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    /**
     * Identity, passed as both matrices when drawing, so the quad is neither moved nor flipped.
     */
    public final float[] matrix = new float[16];

    public StateLayer(int lineSize, int width, int height) {
        super(width, height);
        this.lineSize = lineSize;
        Matrix.setIdentityM(matrix, 0);
    }

    @Override
    public int getTextureId() {
        return getColorTextureId();
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getRenderbufferId() {
        return renderbufferId;
    }

    public int getColorTextureId() {
        return colorTextureId;
    }

    /**
     * Only changes where update reads its planes from; the GL objects are kept.
     */
    public void setLayoutState(FrameReader frameReader) {
        this.frameReader = frameReader;
    }

    @Override
    public boolean prepare() {
        // After release or for an empty size no GL objects are made, so update skips drawing.
        if (released || width <= 0 || height <= 0) {
            return false;
        }
        if (colorTextureId == -1) {
            colorTextureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
            // If texture creation fails, nothing else is created and the next call tries again.
            if (colorTextureId == -1) {
                return false;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTextureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebufferId = ids[0];
            GLES20.glGenRenderbuffers(1, ids, 0);
            renderbufferId = ids[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferId);
            // A 16-bit depth buffer of the same size as the color texture.
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, colorTextureId, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, renderbufferId);
            // Restores the default bindings so later drawing does not land in this frame buffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }
        return true;
    }

    /**
     * The conversion program and quad, made on first use by whoever runs update.
     */
    private void ensureProgram() {
        if (program == null) {
            program = new YuvFilter();
            program.init();
            vertexBuffer = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
            // Only the first width of lineSize bytes of each row is picture.
            float right = lineSize > 0 ? Math.min(1f, width / (float) lineSize) : 1f;
            // For example, width 1280 and lineSize 1408 give right 0.909, so sampling stops at
            // column 1280 of each row.
            textureBuffer = floatBuffer(new float[]{0f, 0f, right, 0f, 0f, 1f, right, 1f});
        }
    }

    @Override
    public boolean isLoaded() {
        return colorTextureId != -1;
    }

    /**
     * Reads the newest planes and converts them into the color texture.
     */
    @Override
    public void update() {
        FrameReader reader = frameReader;
        // A null reader or a null array means there is no new frame.
        byte[][] planes = reader != null ? reader.readFrame() : null;
        // prepare sits inside the condition so the frame buffer exists before anything is drawn.
        if (planes != null && planes[0] != null && planes[1] != null && planes[2] != null && prepare()) {
            ensureProgram();
            // Read from the pool on each frame and re-applied to every plane, so switching between
            // export and preview takes effect on the next frame.
            int filter = ObjectPool.getInstance().videoScaleMode;
            uploadPlane(0, planes[0], lineSize, height, filter);
            // I420 chroma is half width and half height: for lineSize 1408 and height 720, U and V
            // are each 704 by 360, and an odd height such as 721 also gives 360.
            uploadPlane(1, planes[1], lineSize / 2, height / 2, filter);
            uploadPlane(2, planes[2], lineSize / 2, height / 2, filter);
            YuvFilter yuv = program;
            yuv.yTextureId = planeTextures[0];
            yuv.uTextureId = planeTextures[1];
            yuv.vTextureId = planeTextures[2];
            // a wrapper draws into its pooled delegate's frame buffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getFramebufferId());
            GLES20.glViewport(0, 0, width, height);
            yuv.draw(-1, vertexBuffer, textureBuffer, matrix, matrix);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // frameNumber starts at -1; Math.max makes the first converted frame 1, then 2, 3 and
            // so on.
            frameNumber = Math.max(frameNumber, 0) + 1;
            frameTime = timestamp;
        }
        // Recorded even when no frame was drawn, so isChanged stays false until the timestamp
        // moves again.
        lastUpdateTimestamp = timestamp;
    }

    private void uploadPlane(int index, byte[] data, int w, int h, int filter) {
        // A short buffer is skipped: a 704 by 360 plane needs 253,440 bytes, and otherwise the
        // texture keeps its previous content.
        if (w <= 0 || h <= 0 || data.length < w * h) {
            return;
        }
        if (planeTextures[index] == -1) {
            planeTextures[index] = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, filter);
        }
        int id = planeTextures[index];
        if (id == -1) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        // Rows are packed with no padding, so an alignment of 1 stops GL from assuming 4-byte
        // rows, which would skew a plane whose width is not a multiple of 4.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data, 0, w * h));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    @Override
    public void release() {
        super.release();
        for (int i = 0; i < planeTextures.length; i++) {
            GlUtil.deleteTexture(planeTextures[i]);
            planeTextures[i] = -1;
        }
        GlUtil.deleteTexture(colorTextureId);
        colorTextureId = -1;
        // Names above 0 were generated; -1 means prepare never made them.
        if (framebufferId > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
        if (renderbufferId > 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{renderbufferId}, 0);
        }
        framebufferId = -1;
        renderbufferId = -1;
        program = null;
    }
}
