/*
 * Converts three separate Y, U and V plane textures to RGB in a shader (yuv420p fragment asset)
 * while sharing the sampler vertex shader. The caller sets the three plane texture ids, and
 * bindTexture uploads the mix color, alpha, the 3×3 conversion matrix and binds the planes to
 * units 5, 6 and 7. The textureId passed to draw is ignored here; only the plane ids matter.
 */
package gpu.filter;

import android.opengl.GLES20;

/**
 * 使用gl转yuv
 */
public final class YuvFilter extends UniformColorProgram {
    public int texYUniform, texUUniform, texVUniform;

    public int colorConversionUniform;

    /**
     * Sent with transpose false, so GL reads each group of three as one column of the mat3.
     */
    public final float[] colorConversionMatrix = new float[]{
            1.164F, 1.164F, 1.164F,
            0.0F, -0.213F, 2.112F,
            1.793F, -0.533F, 0.0F
    };

    /**
     * -1 marks a plane that has not been supplied yet.
     */
    public int yTextureId = -1;
    public int uTextureId = -1;
    public int vTextureId = -1;


    @Override
    public final void resetTexture() {
    }


    @Override
    public final String getFragmentShader() {
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, "glsl/base/yuv420p_frag.glsl");
    }


    @Override
    public final String getVertexShader() {
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, "glsl/base/sampler_vert.glsl");
    }


    @Override
    public final void bindTexture(int textureId) {
        GLES20.glUniform4f(mixColorUniform, mixColor[0], mixColor[1], mixColor[2], mixColor[3]);
        GLES20.glUniform1f(alphaUniform, alpha);

        // If any plane is missing, only mix color and alpha are uploaded and no plane is bound, so
        // the quad is drawn with whatever textures are still on those units.
        if (yTextureId == -1 || uTextureId == -1 || vTextureId == -1) {
            return;
        }

        GLES20.glUniformMatrix3fv(colorConversionUniform, 1, false, colorConversionMatrix, 0);

        // Units 5–7 stay clear of unit 0 and unit 3, which the sampler and blend programs use.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId);
        GLES20.glUniform1i(texYUniform, 5);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureId);
        GLES20.glUniform1i(texUUniform, 6);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureId);
        GLES20.glUniform1i(texVUniform, 7);
    }


    @Override
    public final void initLocations() {
        // Keeps the parent's mix color and alpha lookups and defaults before adding the plane
        // samplers.
        super.initLocations();

        texYUniform = GLES20.glGetUniformLocation(programId, "tex_y");
        texUUniform = GLES20.glGetUniformLocation(programId, "tex_u");
        texVUniform = GLES20.glGetUniformLocation(programId, "tex_v");

        colorConversionUniform = GLES20.glGetUniformLocation(programId, "um3_ColorConversion");
    }

}
