/*
 * Exposes the animated value that an animation writes for this object.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 支持动画的对象
 */
public interface AnimateSupport {

    AnimatedValue getAnimated();
}
