/*
 * Draws frames from a SurfaceTexture onto a textured quad that rotates over time, using OpenGL ES
 * 2.0. onSurfaceCreated compiles and links the shader program, looks up its attribute and uniform
 * handles, creates an external OES texture and wraps it in a SurfaceTexture whose new frames call
 * back into this renderer. onFrameAvailable may run on another thread, so it only sets a flag
 * under the object lock. onDrawFrame runs on the GL thread, consumes that flag to latch the newest
 * image and its transform, and then draws with the projection matrix set in onSurfaceChanged.
 */
package app.filter2;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    /**
     * GL names and handles filled in by onSurfaceCreated; mProgram stays 0 if a shader fails to
     * compile or the program fails to link, and in that case the handles are never set.
     */
    public int mTextureID, positionHandle, textureCoordHandle, mvpMatrixHandle, stMatrixHandle, mProgram;
    public SurfaceTexture surfaceTexture;
    /**
     * Column-major 4x4 matrices in the layout android.opengl.Matrix uses. stMatrix is replaced by
     * the SurfaceTexture transform on each latched frame, and mvpMatrix is rebuilt every frame
     * from the projection, view and rotation matrices.
     */
    public final float[] mvpMatrix = new float[16], projectionMatrix = new float[16], rotationMatrix = new float[16], viewMatrix = new float[16], stMatrix = new float[16];
    /**
     * Guarded by the object lock; several frames that arrive between two draws collapse into one
     * texture update.
     */
    public boolean frameAvailable = false;
    /**
     * lastTimeNanos starts at -1, so the first drawn frame adds the whole current
     * elapsedRealtimeNanos value plus one to elapsedTimeNanos, which is the running total that
     * drives the rotation.
     */
    public long lastTimeNanos = -1, elapsedTimeNanos = 0;
    /**
     * 80 bytes is room for 20 four-byte floats, which is four vertices of five floats each, so
     * each vertex takes a 20-byte stride.
     */
    public final FloatBuffer vertexBuffer = com.google.android.gms.ads.internal.client.FrameAnimHelpers.asFloatBuffer(ByteBuffer.allocateDirect(80));

    /**
     * Fills the vertex buffer once. x runs from -1.25 to 1.25 and y from -1 to 1, giving a 5:4
     * quad, and position(0) rewinds the buffer so the first draw reads from the start.
     */
    public TextureRenderer() {
        // Four vertices of a triangle strip, each as x, y, z, u, v
        this.vertexBuffer.put(new float[]{-1.25f, -1.0f, 0.0f, 0.0f, 0.0f, 1.25f, -1.0f, 0.0f, 1.0f, 0.0f, -1.25f, 1.0f, 0.0f, 0.0f, 1.0f, 1.25f, 1.0f, 0.0f, 1.0f, 1.0f}).position(0);
        // stMatrix stays the identity until the first frame is latched, so texture coordinates
        // pass through unchanged before then.
        Matrix.setIdentityM(this.stMatrix, 0);
    }

    /**
     * Throws on any pending GL error flag, tagged with op. The flag may come from an earlier
     * call, not only the one named.
     */
    public static void checkGlError(String op) {
        int glGetError = GLES20.glGetError();
        if (glGetError != GLES20.GL_NO_ERROR) {
            Log.e("MyRenderer", op + ": glError " + glGetError);
            throw new RuntimeException(op + ": glError " + glGetError);
        }
    }

    /**
     * Returns the compiled shader name, or 0 when glCreateShader fails or the compile fails. In
     * the compile case the info log goes to the error log and the shader is deleted, so callers
     * only need to test for 0.
     */
    public static int loadShader(int shaderType, String source) {
        int glCreateShader = GLES20.glCreateShader(shaderType);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("MyRenderer", "Could not compile shader " + shaderType + ":");
                Log.e("MyRenderer", GLES20.glGetShaderInfoLog(glCreateShader));
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl10) {
        // At most one new image is latched per draw. updateTexImage has to run on the thread that
        // owns the GL context, which is why the listener only sets a flag.
        synchronized (this) {
            if (this.frameAvailable) {
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.stMatrix);
                this.frameAvailable = false;
            }
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.mProgram);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        // One interleaved buffer feeds both attributes. Offset 0 supplies three floats (x, y, z)
        // and offset 3 supplies two floats (u, v), and both use a 20-byte stride to step from one
        // vertex to the next.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        // Example: with lastTimeNanos at 1_000_000_000 and now at 1_016_000_000, 16 ms is added to
        // the running total.
        long elapsedNanos = this.elapsedTimeNanos + (elapsedRealtimeNanos - this.lastTimeNanos);
        this.elapsedTimeNanos = elapsedNanos;
        this.lastTimeNanos = elapsedRealtimeNanos;
        // The rotation axis (sin seconds, cos seconds, 0) circles the xy plane once every 2π
        // seconds, about 6.3 s, at a fixed 30° tilt.
        double seconds = elapsedNanos / 1.0E9d;
        Matrix.setIdentityM(this.rotationMatrix, 0);
        // The axis already has unit length, because sin² + cos² = 1.
        Matrix.rotateM(this.rotationMatrix, 0, 30.0f, (float) Math.sin(seconds), (float) Math.cos(seconds), 0.0f);
        // The view × rotation product rotates the quad in model space first, and then views it
        // from the camera placed in onSurfaceCreated.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.rotationMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        // stMatrix maps u and v into the SurfaceTexture's image, including any flip or crop it
        // reports.
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        // Four vertices in a triangle strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError("glDrawArrays");
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Horizontal bounds of ±aspect keep pixels square. For a 1080×1920 surface the aspect is
        // 0.5625, so the near plane spans x in [-0.5625, 0.5625] and y in [-1, 1]. The quad at z =
        // 0 sits 4 units from the camera, inside the 3 to 7 depth range.
        float aspect = (float) width / height;
        Matrix.frustumM(this.projectionMatrix, 0, -aspect, aspect, -1.0f, 1.0f, 3.0f, 7.0f);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Standard alpha blending, so translucent texels mix with the clear colour.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glClearColor(0.643f, 0.776f, 0.223f, 1.0f);
        // The vertex shader transforms positions by uMVPMatrix and texture coordinates by
        // uSTMatrix. The fragment shader samples an external OES texture, which needs the
        // extension directive and samplerExternalOES.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n");
        int program = 0;
        // If the fragment shader fails, the vertex shader is deleted. If linking fails, the
        // program and both shaders are deleted and program is reset to 0.
        if (vertexShader != 0) {
            int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n");
            if (fragmentShader != 0) {
                program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, fragmentShader);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e("MyRenderer", "Could not link program: ");
                        Log.e("MyRenderer", GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        GLES20.glDeleteShader(vertexShader);
                        GLES20.glDeleteShader(fragmentShader);
                        program = 0;
                    }
                }
            } else {
                GLES20.glDeleteShader(vertexShader);
            }
        }
        this.mProgram = program;
        // With no program the method returns before the handle lookups and texture creation, so
        // surfaceTexture stays null.
        if (program == 0) {
            return;
        }
        // The attribute lookups and the uMVPMatrix lookup throw on -1, meaning the name is not an
        // active variable in the linked program.
        int glGetAttribLocation = GLES20.glGetAttribLocation(program, "aPosition");
        this.positionHandle = glGetAttribLocation;
        checkGlError("glGetAttribLocation aPosition");
        if (glGetAttribLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        this.textureCoordHandle = GLES20.glGetAttribLocation(this.mProgram, "aTextureCoord");
        checkGlError("glGetAttribLocation aTextureCoord");
        if (this.textureCoordHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        int glGetUniformLocation = GLES20.glGetUniformLocation(this.mProgram, "uMVPMatrix");
        this.mvpMatrixHandle = glGetUniformLocation;
        checkGlError("glGetUniformLocation uMVPMatrix");
        if (glGetUniformLocation == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }
        int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.mProgram, "uSTMatrix");
        this.stMatrixHandle = glGetUniformLocation2;
        checkGlError("glGetUniformLocation uSTMatrix");
        if (this.mvpMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }
        checkGlError("glGetUniformLocation uCRatio");
        if (this.mvpMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uCRatio");
        }
        // A SurfaceTexture needs the external OES target. That target allows only nearest or
        // linear filtering and clamp-to-edge wrapping, with no mipmaps.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.mTextureID = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        checkGlError("glBindTexture mTextureID");
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri mTextureID");
        // The SurfaceTexture is bound to the new texture name, and each frame posted to it calls
        // onFrameAvailable on this renderer.
        SurfaceTexture surfaceTexture = new SurfaceTexture(this.mTextureID);
        this.surfaceTexture = surfaceTexture;
        surfaceTexture.setOnFrameAvailableListener(this);
        // Camera at z = 4, looking at the origin, with y pointing up.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // Clears any flag left over from before this surface existed, using the same lock as the
        // listener.
        synchronized (this) {
            this.frameAvailable = false;
        }
    }
}
