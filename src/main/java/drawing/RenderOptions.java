package drawing;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

/**
 * 绘制选项：混合模式、透明度、裁剪蒙版、反向、裁剪矩形和填充色。
 */
public final class RenderOptions {
    public GLBlendMode blendMode = GLBlendMode.NORMAL;
    public float alpha = 1.0f;
    /**
     * Use the drawn layer as a mask over what is already there.
     */
    public boolean clip;
    /**
     * Keep what lies outside the mask instead.
     */
    public boolean invert;
    /**
     * Pixel rectangle (left, bottom, right, top) outside which the layer shows fillColor.
     */
    public int[] cropRect;
    /**
     * RGBA drawn outside cropRect.
     */
    public float[] fillColor;
}
