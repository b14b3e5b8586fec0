package render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * OES 纹理 + SurfaceTexture：解码器或相机把帧写进它的 Surface，update 在 GL 线程取出最新帧。
 */
public class SurfaceLayer extends RenderTarget implements SurfaceTexture.OnFrameAvailableListener, RetainedRenderTarget {
    public int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    public int textureId = -1;
    public SurfaceTexture surfaceTexture;
    public volatile boolean frameAvailable;
    /**
     * Content time of the frame last sent to the surface; it becomes the frame time when the frame
     * is taken.
     */
    public volatile long position = -1L;
    public final float[] transformMatrix = new float[16];

    public SurfaceLayer(int width, int height) {
        super(width, height);
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    public int getGlTextureId() {
        return getTextureId();
    }

    @Override
    public synchronized boolean prepare() {
        if (released) {
            return false;
        }
        if (textureId == -1) {
            textureId = GlUtil.createTexture(textureTarget, GLES20.GL_LINEAR);
            if (textureId != -1) {
                surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
        }
        return textureId != -1;
    }

    @Override
    public boolean isLoaded() {
        return textureId != -1 && surfaceTexture != null;
    }

    public SurfaceTexture getSurfaceTexture() {
        prepare();
        return surfaceTexture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
    }

    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    /**
     * Latches the newest frame into the OES texture; must run on the GL thread.
     */
    public synchronized void updateFrame() {
        SurfaceTexture st = surfaceTexture;
        if (st == null || !frameAvailable) {
            return;
        }
        frameAvailable = false;
        try {
            st.updateTexImage();
            st.getTransformMatrix(transformMatrix);
        } catch (RuntimeException e) {
            // the surface was abandoned by its producer
            e.printStackTrace();
            return;
        }
        frameNumber++;
        frameTime = position;
    }

    /**
     * Forgets the received frames, e.g. after a seek, so the next frame is waited for.
     */
    public void resetFrame() {
        frameAvailable = false;
        frameTime = -1L;
    }

    @Override
    public void update() {
        updateFrame();
        lastUpdateTimestamp = timestamp;
    }

    /**
     * A decoder now writes into the surface: frames are counted from here on.
     */
    public void onDecoderStarted() {
        frameNumber = 0;
        frameTime = -1L;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isReleased() {
        SurfaceTexture st = surfaceTexture;
        return released || st != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && st.isReleased();
    }

    /**
     * The camera stopped sending frames: the frame count starts over.
     */
    public void stopPreview() {
        frameAvailable = false;
        frameNumber = -1;
        frameTime = -1L;
    }

    @Override
    public synchronized void release() {
        super.release();
        SurfaceTexture st = surfaceTexture;
        surfaceTexture = null;
        if (st != null) {
            st.setOnFrameAvailableListener(null);
            st.release();
        }
        GlUtil.deleteTexture(textureId);
        textureId = -1;
    }
}
