/*
 * Single-texture sampler that draws either a regular 2D texture or an external OES texture, chosen
 * once in the constructor. The flag selects both the fragment shader asset and the bind target, so
 * the two always agree. The mix color and alpha from the parent are uploaded on every bind, and
 * the texture itself only when an id is given.
 */
package gpu.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * 采样 2D 或 OES 纹理
 */
public final class SamplerFilter extends UniformColorProgram {

    /**
     * Fixed at construction because the compiled shader depends on it; it cannot be switched after
     * init.
     */
    public final boolean oesTexture;

    public SamplerFilter(boolean oesTexture) {
        this.oesTexture = oesTexture;
    }

    @Override
    public final String getFragmentShader() {
        // OES sources need their own shader, which declares an external sampler; a 2D shader
        // cannot read that kind of texture.
        String fragPath = oesTexture
                ? "glsl/base/oes_sampler_frag.glsl"
                : "glsl/base/sampler_frag.glsl";
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, fragPath);
    }

    @Override
    public final String getVertexShader() {
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, "glsl/base/sampler_vert.glsl");
    }

    @Override
    public final void resetTexture() {
    }

    @Override
    public final void bindTexture(int textureId) {
        // Relies on mixColor having been created by initLocations; calling this before init would
        // hit a null array.
        GLES20.glUniform4f(mixColorUniform, mixColor[0], mixColor[1], mixColor[2], mixColor[3]);
        GLES20.glUniform1f(alphaUniform, alpha);
        // With -1 no texture is bound, so the draw samples whatever is still bound on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            if (oesTexture) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            } else {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            }
            GLES20.glUniform1i(imageUniform, 0);
        }

    }

}
