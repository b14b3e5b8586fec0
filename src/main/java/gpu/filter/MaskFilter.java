/*
 * Masking variant of the blend program: it keeps the two-texture binding of BlendFilter, loads a
 * fixed mask shader instead of a per-mode one, and adds an isReverse flag that is sent to the
 * shader on each draw.
 */
package gpu.filter;

import android.opengl.GLES20;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

/**
 * 蒙版效果
 */
public final class MaskFilter extends BlendFilter {
    public int reverseUniform;


    /**
     * Sent to the shader as an int uniform; 0 is forward and 1 is reversed, per the original note.
     */
    public int isReverse = 0;// 0 正向 1 反向

    public MaskFilter() {
        super(GLBlendMode.NORMAL);
    }


    @Override
    public final String fragmentShaderPath() {
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, "glsl/mask/mask_effect_frag.glsl");
    }

    @Override
    public final void bindTexture(int textureId) {
        super.bindTexture(textureId);

        // Set after the parent's binding so the flag travels with the same draw as the two
        // textures.
        GLES20.glUniform1i(reverseUniform, isReverse);
    }

    @Override
    public final void initLocations() {
        // Runs the parent first so the second texture coordinates and mix uniform exist before the
        // extra location is added.
        super.initLocations();

        reverseUniform = GLES20.glGetUniformLocation(programId, "isReverse");

    }

}
