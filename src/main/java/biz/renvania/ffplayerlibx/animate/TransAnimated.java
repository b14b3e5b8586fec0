/*
 * Holds animation offsets that are applied to a base transform without changing it: each getter
 * builds a new value from the base and the stored offsets, and resetAnimateValues returns all four
 * to neutral values.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 变换动画值：平移与旋转叠加，缩放相乘
 */
public class TransAnimated implements AnimatedValue {

    private float xAnimate;

    private float yAnimate;

    private float rotateAnimate;

    // 1 表示不缩放
    private float scaleAnimate = 1f;

    public TransAnimated() {
    }

    public void setXAnimate(float xAnimate) {
        this.xAnimate = xAnimate;
    }

    public void setYAnimate(float yAnimate) {
        this.yAnimate = yAnimate;
    }

    public void setRotateAnimate(float rotateAnimate) {
        this.rotateAnimate = rotateAnimate;
    }

    public void setScaleAnimate(float scaleAnimate) {
        this.scaleAnimate = scaleAnimate;
    }

    public float[] getAnimatedTranslate(float[] base) {
        // base needs at least two elements; example: base {10, 20} with xAnimate 5 gives {15, 20}.
        return new float[]{base[0] + xAnimate, base[1] + yAnimate};
    }

    public float[] getAnimatedScale(float[] base) {
        // One factor scales both axes: base {2, 3} with scaleAnimate 0.5 gives {1, 1.5}.
        return new float[]{base[0] * scaleAnimate, base[1] * scaleAnimate};
    }

    public float getAnimatedRotate(float base) {
        return base + rotateAnimate;
    }

    @Override
    public void resetAnimateValues() {
        xAnimate = 0;
        yAnimate = 0;
        rotateAnimate = 0;
        scaleAnimate = 1f;
    }
}
