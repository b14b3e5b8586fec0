/*
 * Computes x and y vertex scales that place a source-sized picture inside a destination size under
 * a fit mode, once in the constructor, and turns them into a scale matrix with an optional
 * vertical flip.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

import android.opengl.Matrix;

/**
 * 把源大小的画面适配到目标大小：计算顶点缩放，可选上下翻转
 */
public class ScaleTransform {

    public final int srcWidth;

    public final int srcHeight;

    public final int dstWidth;

    public final int dstHeight;

    public final FitMode fitMode;

    // 顶点在 x、y 方向的缩放
    public float scaleX = 1;

    public float scaleY = 1;

    private boolean flip;

    public ScaleTransform(int srcWidth, int srcHeight, int dstWidth, int dstHeight, FitMode fitMode) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;
        this.fitMode = fitMode;
        compute();
    }

    /**
     * CROP 填满目标并裁掉超出的部分；FIT_XY 拉伸；其他模式完整放入目标
     */
    private void compute() {
        // Any non-positive size leaves both scales at 1, which also avoids dividing by zero.
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            scaleX = scaleY = 1;
            return;
        }
        float srcRatio = srcWidth / (float) srcHeight;
        float dstRatio = dstWidth / (float) dstHeight;
        if (fitMode == FitMode.FIT_XY) {
            scaleX = scaleY = 1;
        } else if (fitMode == FitMode.CROP) {
            // Example: source 1920x1080 (ratio about 1.78) into 1000x1000 (ratio 1) gives scaleX
            // about 1.78, so the quad overflows sideways; the fit branch below gives scaleY 0.5625
            // instead.
            if (srcRatio > dstRatio) {
                scaleX = srcRatio / dstRatio;
                scaleY = 1;
            } else {
                scaleX = 1;
                scaleY = dstRatio / srcRatio;
            }
        } else {
            // Also taken for a null fitMode, since only FIT_XY and CROP are tested.
            if (srcRatio > dstRatio) {
                scaleX = 1;
                scaleY = dstRatio / srcRatio;
            } else {
                scaleX = srcRatio / dstRatio;
                scaleY = 1;
            }
        }
    }

    public boolean isFlip() {
        return flip;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /**
     * @return 作用在 GL 顶点上的 4x4 矩阵
     */
    public float[] getMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Flipping negates only the y scale; z stays 1.
        Matrix.scaleM(matrix, 0, scaleX, flip ? -scaleY : scaleY, 1);
        return matrix;
    }
}
