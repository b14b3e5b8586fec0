/*
 * Renders a bitmap through the current filter onto a GLSurfaceView surface, scaled so the picture
 * keeps its aspect inside the output. Methods that need GL, such as setting the filter or image,
 * queue Runnables with runOnDraw or runOnDrawEnd. onDrawFrame drains those queues on the GL thread
 * before and after drawing. onSurfaceChanged records the output size, resizes the filter and
 * refits the quad. The quad and texture-coordinate buffers are rewritten whenever the size, image
 * or rotation changes, and an optional SurfaceTexture is updated at the end of each frame.
 */
package mobi.alriro.lib.filter.gpu.core;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;
import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Draws a picture (setImageBitmap) through the current filter into the bound surface, fitted to
 * the output size.
 */
public class GPUImageRenderer implements android.opengl.GLSurfaceView.Renderer {
    /**
     * Marks a texture id that has not been created yet or has been deleted.
     */
    public static final int NO_IMAGE = -1;
    /**
     * Four x,y corners spanning the full clip space from -1 to 1, in this order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private GPUImageFilter filter;

    /**
     * Waiters are notified at the end of every onSurfaceChanged, after the size, filter and quad
     * have been updated.
     */
    public final Object surfaceChangedWaiter = new Object();

    private int glTextureId = NO_IMAGE;
    private SurfaceTexture surfaceTexture = null;
    private final Object surfaceTextureLock = new Object();
    private int surfaceTextureId = NO_IMAGE;
    private final FloatBuffer glCubeBuffer;
    private final FloatBuffer glTextureBuffer;

    private int outputWidth;
    private int outputHeight;
    private int imageWidth;
    private int imageHeight;

    private final Queue<Runnable> runOnDraw;
    private final Queue<Runnable> runOnDrawEnd;
    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;

    private float backgroundRed = 0;
    private float backgroundGreen = 0;
    private float backgroundBlue = 0;

    public GPUImageRenderer(final GPUImageFilter filter) {
        this.filter = filter;
        runOnDraw = new LinkedList<>();
        runOnDrawEnd = new LinkedList<>();

        // Direct buffers in native byte order, at 4 bytes per float, because GL reads vertex data
        // from them.
        glCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        glCubeBuffer.put(CUBE).position(0);

        glTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Fills the texture-coordinate buffer, which would otherwise stay empty. No size is known
        // yet, so the quad stays the full CUBE.
        setRotation(Rotation.NORMAL, false, false);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        // The background colour is only applied here, so setBackgroundColor takes effect the next
        // time a surface is created.
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filter.ifNeedInit();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(filter.getProgram());
        filter.onOutputSizeChanged(width, height);
        adjustImageScaling();
        synchronized (surfaceChangedWaiter) {
            surfaceChangedWaiter.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued GL work, such as a new filter or image, runs before drawing so this frame already
        // shows it; runOnDrawEnd tasks run after the draw.
        runAll(runOnDraw);
        filter.onDraw(glTextureId, glCubeBuffer, glTextureBuffer);
        runAll(runOnDrawEnd);
        // updateTexImage runs under the same lock that releaseSurfaceTexture uses to clear the
        // field, so a texture being released is not updated.
        synchronized (surfaceTextureLock) {
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
            }
        }
    }

    public void setBackgroundColor(float red, float green, float blue) {
        backgroundRed = red;
        backgroundGreen = green;
        backgroundBlue = blue;
    }

    /**
     * The lock is held while the tasks run. A task may add to the same queue, and because the lock
     * is reentrant that new task also runs in this drain. Tasks added from other threads wait
     * until the drain ends.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * An external texture with its SurfaceTexture, for a producer (camera, decoder) to write into.
     */
    public void createSurfaceTexture() {
        // Runs on the GL thread because creating the texture needs the context. getSurfaceTexture
        // returns null until a frame has run this task, and a second call does nothing once a
        // SurfaceTexture exists.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    return;
                }
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                surfaceTextureId = textures[0];
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, surfaceTextureId);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                surfaceTexture = new SurfaceTexture(surfaceTextureId);
            }
        });
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void releaseSurfaceTexture() {
        SurfaceTexture st;
        // The field is cleared under the lock first, so onDrawFrame cannot update the texture
        // after release. Deleting the GL texture is deferred to the GL thread.
        synchronized (surfaceTextureLock) {
            st = surfaceTexture;
            surfaceTexture = null;
        }
        if (st != null) {
            st.release();
        }
        if (surfaceTextureId != NO_IMAGE) {
            final int id = surfaceTextureId;
            surfaceTextureId = NO_IMAGE;
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteTextures(1, new int[]{id}, 0);
                }
            });
        }
    }

    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // The swap happens on the GL thread. The old filter is destroyed only if it
                // differs from the new one, so setting the same filter again just runs ifNeedInit
                // and resizes it.
                final GPUImageFilter oldFilter = GPUImageRenderer.this.filter;
                GPUImageRenderer.this.filter = filter;
                if (oldFilter != null && oldFilter != filter) {
                    oldFilter.destroy();
                }
                GPUImageRenderer.this.filter.ifNeedInit();
                GLES20.glUseProgram(GPUImageRenderer.this.filter.getProgram());
                // The new filter gets the current output size, which is zero if no surface has
                // been sized yet.
                GPUImageRenderer.this.filter.onOutputSizeChanged(outputWidth, outputHeight);
            }
        });
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{
                        glTextureId
                }, 0);
                glTextureId = NO_IMAGE;
            }
        });
    }

    public void setImageBitmap(final Bitmap bitmap) {
        setImageBitmap(bitmap, true);
    }

    public void setImageBitmap(final Bitmap bitmap, final boolean recycle) {
        // A null bitmap is ignored before anything is queued.
        if (bitmap == null) {
            return;
        }

        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // Checked when the task runs, because the bitmap may be recycled between queuing
                // and drawing. The old texture id is passed to loadTexture together with the
                // recycle flag.
                if (bitmap.isRecycled()) {
                    return;
                }
                glTextureId = OpenGlUtils.loadTexture(bitmap, glTextureId, recycle);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                // The stored image size drives the letterboxing done in adjustImageScaling.
                adjustImageScaling();
            }
        });
    }

    protected int getFrameWidth() {
        return outputWidth;
    }

    protected int getFrameHeight() {
        return outputHeight;
    }

    /**
     * Fits the picture into the output: the quad keeps the picture's aspect.
     */
    private void adjustImageScaling() {
        // When the picture is rotated by 90 or 270 degrees, its width lies along the output's
        // height, so the two sides are swapped before fitting.
        float outputW = outputWidth;
        float outputH = outputHeight;
        if (rotation == Rotation.ROTATION_270 || rotation == Rotation.ROTATION_90) {
            outputW = outputHeight;
            outputH = outputWidth;
        }
        float[] cube = CUBE;
        // Example: an output of 1080 by 1920 and an image of 1000 by 500 give ratios of 1.08 and
        // 3.84. The smaller one, 1.08, scales the image to 1080 by 540, so x stays at 1 and y
        // becomes 540 / 1920 = 0.28125, leaving bars above and below. If any size is zero, the
        // full CUBE is used.
        if (imageWidth > 0 && imageHeight > 0 && outputW > 0 && outputH > 0) {
            float ratio1 = outputW / imageWidth;
            float ratio2 = outputH / imageHeight;
            float ratioMax = Math.min(ratio1, ratio2);
            float ratioWidth = Math.round(imageWidth * ratioMax) / outputW;
            float ratioHeight = Math.round(imageHeight * ratioMax) / outputH;
            cube = new float[]{
                    CUBE[0] * ratioWidth, CUBE[1] * ratioHeight,
                    CUBE[2] * ratioWidth, CUBE[3] * ratioHeight,
                    CUBE[4] * ratioWidth, CUBE[5] * ratioHeight,
                    CUBE[6] * ratioWidth, CUBE[7] * ratioHeight,
            };
        }
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // clear resets position and limit so the put starts at zero, and position(0) then rewinds
        // each buffer for GL to read.
        glCubeBuffer.clear();
        glCubeBuffer.put(cube).position(0);
        glTextureBuffer.clear();
        glTextureBuffer.put(textureCords).position(0);
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        adjustImageScaling();
    }

    public Rotation getRotation() {
        return rotation;
    }

    /**
     * Tasks run in the order they arrive, on the next onDrawFrame, before the filter draws.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.add(runnable);
        }
    }

    /**
     * Works like runOnDraw, but the task runs after the filter has drawn.
     */
    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (runOnDrawEnd) {
            runOnDrawEnd.add(runnable);
        }
    }
}
