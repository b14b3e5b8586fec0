/*
 * Holds the crop animation state (offset, zoom, rotation and rotation centre) and turns it into
 * the inherited textureCropMatrix when update is called. Setters only store values. The matrix
 * shows them only after the next update, which rebuilds it from identity each time.
 */
package biz.renvania.ffplayerlibx.animate;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;

/**
 * 用于裁剪图片的纹理
 */
public class AnimateTextureCrop extends TextureCrop implements AnimateSupport, AnimatedValue {

    /**
     * 图片裁剪的x轴偏移
     */
    private float translateX;
    /**
     * 图片裁剪的y轴偏移
     */
    private float translateY;

    /**
     * 图片裁剪的缩放比率
     */
    private float scaleCrop = 1;

    /**
     * 旋转角度
     */
    private float rotate;

    /**
     * 旋转中心xy坐标
     */
    private float rotateCentre[] = new float[]{0.5f, 0.5f};

    public AnimateTextureCrop() {
        super(0);
    }

    /**
     * 获取旋转角度
     *
     * @return 角度
     */
    public float getRotate() {
        return rotate;
    }

    /**
     * Always returns 1, whatever scaleCrop holds; the crop zoom is read through getScaleCrop.
     */
    public float getScale() {
        return 1;
    }

    /**
     * 获取Scale裁剪
     *
     * @return 缩放比例
     */
    public float getScaleCrop() {
        return scaleCrop;
    }

    /**
     * 获取xy坐标
     *
     * @return x轴
     */
    public float getTranslateX() {
        return translateX;
    }

    /**
     * 获取xy坐标
     *
     * @return y轴
     */
    public float getTranslateY() {
        return translateY;
    }

    @Override
    public AnimatedValue getAnimated() {
        return this;
    }

    /**
     * 重置动画值
     */
    @Override
    public void resetAnimateValues() {
        // The rotation centre is not reset here, so a centre set earlier stays in effect after a
        // reset.
        scaleCrop = 1;
        translateX = 0;
        translateY = 0;
        rotate = 0;
    }

    /**
     * 设置旋转度数
     *
     * @param rotate 旋转角度值
     */
    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    /**
     * 设置旋转中心XY坐标
     * @param x x轴
     * @param y y轴
     */
    public void setRotateCentre(float x, float y) {
        rotateCentre[0] = x;
        rotateCentre[1] = y;
    }

    /**
     * 设置Scale裁剪参数
     *
     * @param scaleCrop 裁剪比例
     */
    public void setScaleCrop(float scaleCrop) {
        this.scaleCrop = scaleCrop;
    }

    /**
     * 设置xy坐标
     *
     * @param translateX 坐标值
     */
    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    /**
     * 设置xy坐标
     *
     * @param translateY 坐标值
     */
    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * 更新矩阵
     */
    public void update() {

        // Starting from identity keeps repeated update calls from stacking transforms onto the
        // previous frame's matrix.
        Matrix.setIdentityM(textureCropMatrix, 0);
        // 裁剪的中心点偏移
        float centerOffsetX = rotateCentre[0];
        float centerOffsetY = rotateCentre[1];

        // The rotation sits between a move to the centre and a move back, so it turns about
        // rotateCentre rather than the origin; rotateM takes degrees about the z axis.
        Matrix.translateM(textureCropMatrix, 0, centerOffsetX, centerOffsetY, 0f);
        Matrix.rotateM(textureCropMatrix, 0, -rotate, 0, 0, 1.0f);
        Matrix.translateM(textureCropMatrix, 0, -centerOffsetX, -centerOffsetY, 0f);


        // 裁剪图片的Matrix

        //裁剪比例
        Matrix.scaleM(textureCropMatrix, 0, 1f / scaleCrop, 1f / scaleCrop, 1f);

        //裁剪中心点偏移变量
        float cropOffsetX = -(1f - scaleCrop) / 2f;
        // The offset keeps the centre fixed while zooming: with scaleCrop 0.5 it is -0.25, so a
        // coordinate u maps to (u - 0.25) / 0.5, sending 0.25 to 0, 0.5 to 0.5 and 0.75 to 1.
        float cropOffsetY = -(1f - scaleCrop) / 2f;

        //裁剪中心点偏移
        Matrix.translateM(textureCropMatrix, 0, cropOffsetX, cropOffsetY, 0f);

        // x轴偏移
        float xOffset = translateX;

        // y轴偏移
        float yOffset = translateY;
        // Each translateM multiplies on the right, so this shift acts first on an incoming
        // coordinate, before the crop offset, the scale and the rotation.
        Matrix.translateM(textureCropMatrix, 0, xOffset, yOffset, 0f);
    }
}
