package biz.renvania.ffplayerlibx.animate;

/**
 * 可被动画改变的值
 */
public interface AnimatedValue {

    /**
     * 恢复到没有动画时的值
     */
    void resetAnimateValues();
}
