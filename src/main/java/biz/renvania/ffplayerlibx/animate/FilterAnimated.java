/*
 * Holds filter animation state: a strength multiplier defaulting to 1 and a filter time defaulting
 * to 0, both restored by resetAnimateValues.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 滤镜动画值：强度（与原强度相乘）和滤镜时间
 */
public class FilterAnimated implements AnimatedValue {

    private float mixAnimate = 1f;

    private float timeAnimate;

    public FilterAnimated() {
    }

    public void setMixAnimate(float mixAnimate) {
        this.mixAnimate = mixAnimate;
    }

    public void setTimeAnimate(float timeAnimate) {
        this.timeAnimate = timeAnimate;
    }

    /**
     * @param base 原始强度
     * @return 原始强度乘以动画强度
     */
    public float getAnimatedMix(float base) {
        return base * mixAnimate;
    }

    public float getAnimatedTime() {
        // Returned as set; unlike strength it is not combined with any base value.
        return timeAnimate;
    }

    @Override
    public void resetAnimateValues() {
        mixAnimate = 1f;
        timeAnimate = 0;
    }
}
