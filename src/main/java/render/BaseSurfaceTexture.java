/*
 * Lazily allocates an empty RGBA texture of the given size for use as a frame buffer's color
 * attachment; update only calls prepare and marks the content current, and release deletes the
 * texture.
 */
package render;

import android.opengl.GLES20;

/**
 * 空白 RGBA 纹理，作为帧缓冲的颜色附件
 */
public class BaseSurfaceTexture extends RenderTarget {
    public int textureId = -1;

    public BaseSurfaceTexture(int width, int height) {
        super(width, height);
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public boolean prepare() {
        // Nothing is allocated after release or for a zero or negative size, so prepare returns
        // false and Frame.attach attaches nothing.
        if (textureId == -1 && !released && width > 0 && height > 0) {
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
            if (textureId != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // Null pixels reserve width by height storage without uploading anything; the
                // content stays undefined until something is drawn into it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
        return textureId != -1;
    }

    @Override
    public void update() {
        prepare();
        lastUpdateTimestamp = timestamp;
    }

    @Override
    public void release() {
        super.release();
        GlUtil.deleteTexture(textureId);
        textureId = -1;
    }
}
