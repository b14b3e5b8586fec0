package app.filter2;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest camera or video frame from a SurfaceTexture onto a quad that slowly wobbles in
 * 3D. GL calls run on the GLSurfaceView render thread, while onFrameAvailable may arrive on
 * another thread.
 */
public final class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    public int mTextureID, positionHandle, textureCoordHandle, mvpMatrixHandle, stMatrixHandle, mProgram;
    public SurfaceTexture surfaceTexture;
    public final float[] mvpMatrix = new float[16], projectionMatrix = new float[16], rotationMatrix = new float[16], viewMatrix = new float[16], stMatrix = new float[16];
    public boolean frameAvailable = false;
    /**
     * Until the first frame, lastTimeNanos stays -1, so the first delta spans the whole time since
     * boot.
     */
    public long lastTimeNanos = -1, elapsedTimeNanos = 0;
    /**
     * 80 bytes hold 20 floats: 4 vertices times 5 floats (x, y, z, u, v) times 4 bytes each.
     */
    public final FloatBuffer vertexBuffer = com.google.android.gms.ads.internal.client.FrameAnimHelpers.asFloatBuffer(ByteBuffer.allocateDirect(80));

    public TextureRenderer() {
        // Four vertices of a triangle strip, each as x, y, z, u, v
        this.vertexBuffer.put(new float[]{-1.25f, -1.0f, 0.0f, 0.0f, 0.0f, 1.25f, -1.0f, 0.0f, 1.0f, 0.0f, -1.25f, 1.0f, 0.0f, 0.0f, 1.0f, 1.25f, 1.0f, 0.0f, 1.0f, 1.0f}).position(0);
        Matrix.setIdentityM(this.stMatrix, 0);
    }

    /**
     * Throws on any pending GL error flag, tagged with str. The flag may come from an earlier
     * call, not only the one named.
     */
    public static void checkGlError(String str) {
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            Log.e("MyRenderer", str + ": glError " + glGetError);
            throw new RuntimeException(str + ": glError " + glGetError);
        }
    }

    /**
     * Returns 0 if the shader cannot be created or fails to compile; a failed shader is deleted
     * first. Callers must treat 0 as failure.
     */
    public static int loadShader(int i, String str) {
        int glCreateShader = GLES20.glCreateShader(i);
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, str);
            GLES20.glCompileShader(glCreateShader);
            int[] iArr = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, iArr, 0);
            if (iArr[0] == 0) {
                Log.e("MyRenderer", "Could not compile shader " + i + ":");
                Log.e("MyRenderer", GLES20.glGetShaderInfoLog(glCreateShader));
                GLES20.glDeleteShader(glCreateShader);
                return 0;
            }
        }
        return glCreateShader;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl10) {
        // updateTexImage must run on the thread that owns the GL context, so the callback only
        // sets a flag and the latch happens here under the same lock.
        synchronized (this) {
            if (this.frameAvailable) {
                this.surfaceTexture.updateTexImage();
                this.surfaceTexture.getTransformMatrix(this.stMatrix);
                this.frameAvailable = false;
            }
        }
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.mProgram);
        checkGlError("glUseProgram");
        // The fragment shader samples samplerExternalOES, so the texture is bound to the external
        // OES target rather than GL_TEXTURE_2D.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, this.mTextureID);
        // The stride is 20 bytes, one vertex of 5 floats. Position starts at float 0 and the
        // texture coordinate at float 3.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionHandle, 3, 5126, false, 20, (Buffer) this.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(this.textureCoordHandle, 2, 5126, false, 20, (Buffer) this.vertexBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.textureCoordHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        long j = this.elapsedTimeNanos;
        long j2 = j + (elapsedRealtimeNanos - this.lastTimeNanos);
        this.elapsedTimeNanos = j2;
        this.lastTimeNanos = elapsedRealtimeNanos;
        // d is in seconds. The rotation axis (sin d, cos d, 0) circles the xy plane once every 2π
        // seconds, about 6.3 s, at a fixed 30° tilt.
        double d = j2 / 1.0E9d;
        Matrix.setIdentityM(this.rotationMatrix, 0);
        Matrix.rotateM(this.rotationMatrix, 0, 30.0f, (float) Math.sin(d), (float) Math.cos(d), 0.0f);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.viewMatrix, 0, this.rotationMatrix, 0);
        float[] fArr = this.mvpMatrix;
        // The result is projection × view × rotation.
        Matrix.multiplyMM(fArr, 0, this.projectionMatrix, 0, fArr, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixHandle, 1, false, this.stMatrix, 0);
        GLES20.glDrawArrays(5, 0, 4);
        checkGlError("glDrawArrays");
    }

    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.frameAvailable = true;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl10, int i, int i2) {
        GLES20.glViewport(0, 0, i, i2);
        // Aspect is width / height, e.g. 1080x1920 gives 0.5625. A zero height makes it infinite
        // rather than throwing. Near 3 and far 7 bracket the quad, which sits 4 units from the
        // camera.
        float f = (float) i / i2;
        Matrix.frustumM(this.projectionMatrix, 0, -f, f, -1.0f, 1.0f, 3.0f, 7.0f);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Alpha blending is source alpha over one minus source alpha.
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        GLES20.glClearColor(0.643f, 0.776f, 0.223f, 1.0f);
        int loadShader = loadShader(35633, "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n");
        int i = 0;
        if (loadShader != 0) {
            int loadShader2 = loadShader(35632, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n");
            if (loadShader2 != 0) {
                int glCreateProgram = GLES20.glCreateProgram();
                i = glCreateProgram;
                if (glCreateProgram != 0) {
                    GLES20.glAttachShader(glCreateProgram, loadShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(i, loadShader2);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(i);
                    int[] iArr = new int[1];
                    GLES20.glGetProgramiv(i, 35714, iArr, 0);
                    if (iArr[0] != 1) {
                        Log.e("MyRenderer", "Could not link program: ");
                        Log.e("MyRenderer", GLES20.glGetProgramInfoLog(i));
                        GLES20.glDeleteProgram(i);
                        GLES20.glDeleteShader(loadShader);
                        GLES20.glDeleteShader(loadShader2);
                        i = 0;
                    }
                }
            } else {
                GLES20.glDeleteShader(loadShader);
            }
        }
        this.mProgram = i;
        // If any shader or the link fails, setup stops here. The texture and SurfaceTexture are
        // then never created.
        if (i == 0) {
            return;
        }
        int glGetAttribLocation = GLES20.glGetAttribLocation(i, "aPosition");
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
        int[] iArr2 = new int[1];
        GLES20.glGenTextures(1, iArr2, 0);
        int i2 = iArr2[0];
        this.mTextureID = i2;
        GLES20.glBindTexture(36197, i2);
        checkGlError("glBindTexture mTextureID");
        // External OES textures allow only clamp-to-edge wrapping.
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        checkGlError("glTexParameteri mTextureID");
        // The texture name must already exist on this GL thread before the SurfaceTexture is
        // created around it.
        SurfaceTexture surfaceTexture = new SurfaceTexture(this.mTextureID);
        this.surfaceTexture = surfaceTexture;
        surfaceTexture.setOnFrameAvailableListener(this);
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        // Clears any flag raised during setup, so the first draw waits for a real frame.
        synchronized (this) {
            this.frameAvailable = false;
        }
    }
}
