/*
 * Compiles a vertex and fragment shader pair, looks up the standard attribute and uniform
 * locations, and draws a four-vertex triangle strip from buffers the caller supplies. Setters do
 * not touch GL directly; they queue runnables that run on the drawing thread at the next onDraw,
 * after the program is in use. This makes calls made before the program exists harmless. After
 * drawing, drawMix can lay the untouched input back over the result. Subclasses extend the steps
 * through onInit, onInitialized, onDrawArraysPre/After and onDestroy.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * 所有 GL 滤镜的基类：编译着色器，绘制一个带纹理的四边形。
 * 顶点着色器带 transformMatrix（setTransform）；setMix 把结果与原图按比例混合。
 * 首次 onDraw 时才初始化，所以调用方不必先调用 init。
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Locked on itself both when tasks are added and when they are drained, so setters may be
     * called from another thread than the one that draws.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private final String mVertexShader;
    private final String mFragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    /**
     * Stays -1 when the vertex shader has no transformMatrix uniform; onDraw then skips the matrix
     * upload.
     */
    protected int mGLUniformTransform = -1;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;
    /**
     * Vertex transform sent to transformMatrix on every draw.
     */
    protected float[] mTransformMatrix = new float[16];
    /**
     * Strength of the filter: 1 shows the filtered picture only, 0 the original only.
     */
    protected float mMix = 1.0f;
    /**
     * Pass-through program that lays the original over the result when mMix is below 1.
     */
    private GPUImageFilter mMixProgram;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        mRunOnDraw = new LinkedList<>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        Matrix.setIdentityM(mTransformMatrix, 0);
    }

    /**
     * Order matters: onInit builds the program and locations, the flag is set, and only then can
     * onInitialized queue writes that use those locations.
     */
    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
        mGLProgId = OpenGlUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        mGLUniformTransform = GLES20.glGetUniformLocation(mGLProgId, "transformMatrix");
        mIsInitialized = true;
    }

    public void onInitialized() {
    }

    public void ifNeedInit() {
        if (!mIsInitialized) {
            init();
        }
    }

    public final void destroy() {
        mIsInitialized = false;
        // Only the program and the lazily made mix program are released. Because the flag is
        // cleared, a later onDraw rebuilds everything through ifNeedInit.
        GLES20.glDeleteProgram(mGLProgId);
        if (mMixProgram != null) {
            mMixProgram.destroy();
            mMixProgram = null;
        }
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Initialization runs on the drawing thread with its current context. The program must be
        // in use before queued tasks run, because glUniform calls write to the current program.
        ifNeedInit();
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // If a queued task cleared the flag, for example through destroy, nothing is drawn this
        // frame.
        if (!mIsInitialized) {
            return;
        }

        cubeBuffer.position(0);
        // Position and texture coordinate both take two floats per vertex, so each buffer needs at
        // least 8 floats for the four vertices.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (mGLUniformTransform != -1) {
            GLES20.glUniformMatrix4fv(mGLUniformTransform, 1, false, mTransformMatrix, 0);
        }
        // NO_TEXTURE skips binding, and drawMix returns early for it too.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        onDrawArraysAfter();
        // The texture is unbound before drawMix so the mix pass binds its own.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        drawMix(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * With a mix below 1, lays the original texture over the result at 1 - mix.
     */
    protected void drawMix(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Nothing to blend at full strength. A negative mix is clamped to 0 in the blend color, so
        // the original then fully covers the result.
        if (mMix >= 1.0f || textureId == OpenGlUtils.NO_TEXTURE) {
            return;
        }
        if (mMixProgram == null) {
            // Created on first need and released together with this filter in destroy.
            mMixProgram = new GPUImageFilter();
        }
        GPUImageFilter original = mMixProgram;
        // The matrix is copied so the original lands on exactly the same geometry as the filtered
        // result.
        System.arraycopy(mTransformMatrix, 0, original.mTransformMatrix, 0, 16);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendColor(0f, 0f, 0f, 1.0f - Math.max(0f, mMix));
        // The result is original * (1 - mix) + framebuffer * mix. Example: mix 0.25 draws 75%
        // original over 25% filtered.
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        // The pass-through filter initializes itself on its first onDraw. Its own mix stays 1, so
        // it never starts another mix pass.
        original.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            // Emptiness is checked on every loop, so a task queued from this thread while the
            // queue is draining also runs in this pass.
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getProgram() {
        return mGLProgId;
    }

    public int getAttribPosition() {
        return mGLAttribPosition;
    }

    public int getAttribTextureCoordinate() {
        return mGLAttribTextureCoordinate;
    }

    public int getUniformTexture() {
        return mGLUniformTexture;
    }

    public String getVertexShader() {
        return mVertexShader;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    public void setMix(final float mix) {
        mMix = mix;
    }

    public float getMix() {
        return mMix;
    }

    /**
     * Vertex transform (model-view-projection) of the next draws.
     */
    public void setTransform(final float[] transform) {
        // Null or shorter arrays are ignored and the previous matrix is kept. The 16 values are
        // copied, so later edits to the caller's array have no effect.
        if (transform != null && transform.length >= 16) {
            System.arraycopy(transform, 0, mTransformMatrix, 0, 16);
        }
    }

    protected void setInteger(final int location, final int intValue) {
        // Like every setter below, the value is captured now and written at the next draw, while
        // this filter's program is in use.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                // FloatBuffer.wrap shares the caller's array, so changes to the array made before
                // the draw are what gets uploaded.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                // The count is the array length, so the shader's uniform array needs at least that
                // many elements.
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                // x and y are read when the task runs, not when it is queued, so changes to the
                // PointF before the draw are picked up.
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES20.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        // A direct buffer in native byte order, 4 bytes per float, as GL pointer calls need. The
        // position is reset to 0 so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
