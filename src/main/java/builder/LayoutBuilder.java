/*
 * Declares stepwise layout-template building: time, effect and animation steps, then end or
 * removal.
 */
package builder;

/**
 * 布局模板构建：按时间、效果、动画分步构建，可以结束或撤销
 */
public interface LayoutBuilder {

    void buildAboutTime();

    void buildAboutEffect();

    void buildAboutAnimate();

    void endBuild();

    void removeBuild();
}
