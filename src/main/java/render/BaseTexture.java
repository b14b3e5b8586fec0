/*
 * Uploads a bitmap into a GL texture on the GL thread. setBitmap records the bitmap and key,
 * clearing loaded when the content differs, and prepare or update creates the texture if needed
 * and uploads it. loaded turns true only after a successful upload and false again on new content,
 * clear or release. The key lets ObjectPool.obtainTexture hand a texture that already holds a
 * picture to the same key, and clear forgets the picture but keeps the GL name.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 位图纹理：setBitmap 记下位图，update 在 GL 线程上传。
 */
public class BaseTexture extends RenderTarget {
    public Bitmap bitmap;
    /**
     * Identifies the picture uploaded, so the pool can hand a loaded texture to the same key again.
     */
    public String key;
    public int textureId = -1;
    public boolean loaded;

    public BaseTexture(int width, int height) {
        super(width, height);
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public boolean prepare() {
        if (textureId == -1 && !released) {
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
        }
        // Uploads only while not loaded, so an unchanged bitmap and key are not uploaded again on
        // every prepare.
        if (!loaded && bitmap != null) {
            update();
        }
        return loaded;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean isCreated() {
        return textureId != -1;
    }

    @Override
    public void update() {
        // Reading the field once means the recycled check and the upload use the same bitmap even
        // if setBitmap runs in between.
        Bitmap pending = this.bitmap;
        // A null or recycled bitmap leaves loaded unchanged, but the timestamp is still recorded,
        // so refresh will not retry until the timestamp moves.
        if (pending != null && !pending.isRecycled()) {
            if (textureId == -1) {
                textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
            }
            if (textureId != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pending, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                // The size follows the uploaded bitmap; targetWidth and targetHeight keep the size
                // that was asked for.
                width = pending.getWidth();
                height = pending.getHeight();
                loaded = true;
            }
        }
        lastUpdateTimestamp = timestamp;
    }

    public void setBitmap(Bitmap bitmap, String key) {
        // A new key means new content: the next update uploads it.
        if (key == null || !key.equals(this.key) || this.bitmap != bitmap) {
            loaded = false;
        }
        this.bitmap = bitmap;
        this.key = key;
    }

    /**
     * Forgets the picture; the GL texture is kept for reuse.
     */
    public void clear() {
        loaded = false;
        key = null;
        bitmap = null;
    }

    @Override
    public void release() {
        super.release();
        GlUtil.deleteTexture(textureId);
        textureId = -1;
        loaded = false;
        bitmap = null;
    }
}
