/*
 * Base class for a GLES 2.0 shader program that draws one textured quad. init compiles the
 * subclass's vertex and fragment sources, looks up the shared attribute and uniform locations, and
 * then lets the subclass look up its own. draw must come after init on the same GL context: it
 * feeds the position and texture-coordinate buffers, uploads the two matrices, hands texture
 * binding to the subclass, and draws a 4-vertex triangle strip.
 */
package gpu.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import mobi.alriro.lib.filter.gpu.util.OpenGlUtils;

/**
 * 处理gl 着色器 filter
 */
public abstract class GlProgram {

    public int programId;
    public int positionAttrib;
    public int texCoordAttrib;
    public int transformUniform;
    public int textureMatrixUniform;
    public int imageUniform;
    /**
     * When set, draw returns at once and issues no GL calls at all.
     */
    public boolean disabled;

    public abstract String getFragmentShader();

    public abstract void initLocations();

    public abstract String getVertexShader();

    public abstract void bindTexture(int textureId);

    public abstract void resetTexture();

    /**
     * Draw
     */
    public final void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, float[] matrix,
                           float[] textureMatrix) {

        if (disabled) {
            return;
        }

        GLES20.glUseProgram(programId);

        // Both buffers are rewound because GL reads from the buffer's current position; each needs
        // at least 8 floats (4 vertices × 2 components).
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        // Both arrays must hold at least 16 floats from offset 0, one column-major 4×4 matrix
        // each.
        GLES20.glUniformMatrix4fv(transformUniform, 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixUniform, 1, false, textureMatrix, 0);

        // Subclasses bind their textures and set their own uniforms here, while the program is
        // current and just before drawing.
        bindTexture(textureId);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        // Only the 2D target on the currently active unit is unbound; other units and OES bindings
        // stay as they are.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    public final void init() {
        programId = OpenGlUtils.loadProgram(getVertexShader(), getFragmentShader());
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        imageUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        transformUniform = GLES20.glGetUniformLocation(programId, "transformMatrix");
        textureMatrixUniform = GLES20.glGetUniformLocation(programId, "textureMatrix");

        // Runs last so subclasses can query their own locations on the program that has just been
        // linked.
        initLocations();
    }
}
