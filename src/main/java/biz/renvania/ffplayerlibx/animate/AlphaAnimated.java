/*
 * Holds an alpha multiplier that animation writes and drawing applies; at its default of 1 the
 * base alpha passes through unchanged.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 透明度动画值
 */
public class AlphaAnimated implements AnimatedValue {

    private float alphaAnimate = 1f;

    public AlphaAnimated() {
    }

    public void setAlphaAnimate(float alphaAnimate) {
        this.alphaAnimate = alphaAnimate;
    }

    /**
     * @param base 原始透明度
     * @return 原始透明度乘以动画透明度
     */
    public float getAnimatedAlpha(float base) {
        // Example: base 0.8 with multiplier 0.5 gives 0.4.
        return base * alphaAnimate;
    }

    @Override
    public void resetAnimateValues() {
        alphaAnimate = 1f;
    }
}
