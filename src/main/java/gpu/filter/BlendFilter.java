/*
 * Two-input blend program: the main texture is sampled from unit 0 and a second layer from unit 3,
 * and the shader mixes them by mixturePercent. The fragment shader is loaded from an asset chosen
 * by the blend mode. initLocations builds a fixed second texture-coordinate buffer and looks up
 * its locations once, and every draw then calls bindTexture to bind both textures and push the mix
 * factor. Callers set secondTextureId and mixturePercent between draws, and resetTexture returns
 * the second texture to the -1 sentinel.
 */
package gpu.filter;

import android.opengl.GLES20;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Locale;

/**
 * 主色输入1texture 混色层输入2纹理
 */
public class BlendFilter extends GlProgram {
    /**
     * Locations of the second sampler and its coordinate attribute, filled in by initLocations
     * after the program is linked.
     */
    public int texture2Uniform, texCoord2Attrib;
    // 混合模式
    public final GLBlendMode blendMode;

    /**
     * Holds four (s, t) pairs for the second layer, one per triangle-strip vertex.
     */
    public FloatBuffer texCoord2Buffer;
    /**
     * Set by the caller before drawing; resetTexture puts it back to -1.
     */
    public int secondTextureId = -1;
    /**
     * Uploaded to the shader on every bindTexture call, so a change takes effect at the next draw.
     */
    public float mixturePercent = 1.0F;



    public int mixturePercentUniform;

    /**
     * A null mode falls back to NORMAL, so fragmentShaderPath always has a name to build a path
     * from.
     */
    public BlendFilter(GLBlendMode blendMode) {
        if (blendMode == null) {
            this.blendMode = GLBlendMode.NORMAL;
        } else {
            this.blendMode = blendMode;
        }

    }

    @Override
    public final String getVertexShader() {
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, "glsl/blend/blend_vert.glsl");
    }

    /**
     * 子类创建
     */
    @Override
    public final String getFragmentShader() {
        return fragmentShaderPath();
    }

    @Override
    public final void resetTexture() {
        secondTextureId = -1;
    }

    /**
     * Called from GlProgram.draw after the shared attributes and matrices are set, and before the
     * draw call.
     */
    @Override
    public void bindTexture(int textureId) {
        // 主纹理
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(imageUniform, 0);
        }

        GLES20.glUniform1f(mixturePercentUniform, mixturePercent);

        GLES20.glEnableVertexAttribArray(texCoord2Attrib);
        // 第二纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
        GLES20.glUniform1i(texture2Uniform, 3);

        // Rewinds the buffer so GL reads from the first pair whatever the buffer's position was
        // left at.
        texCoord2Buffer.position(0);
        GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, texCoord2Buffer);
    }

    @Override
    public void initLocations() {
        // 第二纹理坐标
        ((Buffer) (texCoord2Buffer = com.google.android.gms.ads.internal.client.FrameAnimHelpers.asFloatBuffer(ByteBuffer.allocateDirect(32)))
                .put(new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F})).position(0);
        texCoord2Attrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        texture2Uniform = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(texCoord2Attrib);
        mixturePercentUniform = GLES20.glGetUniformLocation(programId, "mixturePercent");


    }


    /**
     * 创建片段着色器源
     */
    public String fragmentShaderPath() {
        // For example, NORMAL gives "glsl/blend/normal_frag.glsl", because the enum name is
        // lower-cased with a fixed locale so the asset path cannot vary with the device language.
        String path = "glsl/blend/" + blendMode.name().toLowerCase(Locale.ROOT) + "_frag.glsl";
        return com.bumptech.glide.AppGlobals.readAssetText(com.bumptech.glide.AppGlobals.context, path);
    }
}
