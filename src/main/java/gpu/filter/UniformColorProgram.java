/*
 * Adds a mix color and a global alpha to a shader program: their uniform locations are looked up
 * at init, and subclasses upload the current values in their bindTexture.
 */
package gpu.filter;

import android.opengl.GLES20;

/**
 * 颜色叠加filter 透明度混合
 */
public abstract class UniformColorProgram extends GlProgram {

    public int mixColorUniform;
    public int alphaUniform;
    // 透明度
    public float alpha = 1.0F;
    // 混色色值
    public float[] mixColor;

    @Override
    public void initLocations() {
        mixColorUniform = GLES20.glGetUniformLocation(programId, "mixColor");
        alphaUniform = GLES20.glGetUniformLocation(programId, "alpha");
        // Reset on every init, so a re-initialised program starts with transparent black and full
        // alpha.
        mixColor = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
        alpha = 1.0F;
    }

}
