package render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * 通过 android Canvas 绘制的纹理。lock 清空画布，调用方设置变换，unlock 让监听器绘制并上传。
 */
public class BaseCanvasTexture extends RenderTarget {
    public Bitmap bitmap;
    public Canvas canvas;
    public int textureId = -1;
    public ValueListener valueListener;
    public boolean locked;
    /**
     * When false, only setTime changes the content time (the owner decides when to redraw).
     */
    public boolean autoUpdate = true;
    /**
     * Set between a draw into the bitmap and its upload.
     */
    public boolean pendingUpload;

    public BaseCanvasTexture(int width, int height) {
        super(width, height);
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    /**
     * Creates the bitmap, its canvas and the GL texture.
     */
    @Override
    public boolean prepare() {
        if (released) {
            return false;
        }
        if (bitmap == null && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        if (textureId == -1) {
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
        }
        return bitmap != null;
    }

    @Override
    public boolean isLoaded() {
        return bitmap != null;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setListener(ValueListener listener) {
        this.valueListener = listener;
    }

    /**
     * Clears the canvas to transparent and drops any transform left from the last draw.
     */
    public void resetCanvas() {
        Canvas c = this.canvas;
        if (c != null) {
            c.setMatrix(null);
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Lets the listener paint the canvas, then uploads the bitmap.
     */
    public void commit() {
        Canvas c = this.canvas;
        ValueListener listener = this.valueListener;
        if (c != null && listener != null) {
            listener.onDraw(c);
        }
        pendingUpload = true;
        upload();
        lastUpdateTimestamp = timestamp;
    }

    public void upload() {
        Bitmap b = this.bitmap;
        if (!pendingUpload || b == null || b.isRecycled()) {
            return;
        }
        if (textureId == -1) {
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
        }
        if (textureId != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            pendingUpload = false;
        }
    }

    @Override
    public void update() {
        upload();
        lastUpdateTimestamp = timestamp;
    }

    /**
     * True while nobody draws into the canvas and nothing waits for upload.
     */
    public boolean isIdle() {
        return !locked && !pendingUpload;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Starts a draw: the canvas is cleared and the caller sets up its transform.
     */
    public synchronized void lock() {
        locked = true;
        resetCanvas();
    }

    /**
     * Ends a draw: the listener paints and the result is uploaded.
     */
    public synchronized void unlock() {
        commit();
        locked = false;
    }

    public boolean isDirty() {
        return isChanged();
    }

    @Override
    public void setTimestamp(long timestamp) {
        if (autoUpdate || this.timestamp == -1L) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Sets the content time even when autoUpdate is off, so the next visit redraws.
     */
    public void setTime(long time) {
        this.timestamp = time;
    }

    public void updateTimestamp(long timestamp) {
        if (this.timestamp != timestamp) {
            setTimestamp(timestamp);
        }
    }

    @Override
    public void release() {
        super.release();
        GlUtil.deleteTexture(textureId);
        textureId = -1;
        canvas = null;
        bitmap = null;
    }
}
