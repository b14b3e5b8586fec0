/*
 * Mutable holder for a layout template's type and total duration; the setters return this so calls
 * can be chained, and the defaults are NONE and 0.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.materials.template;

/**
 * 布局模板
 *
 */
public class LayoutTemplate {

    /**
     * 模板持续时间
     */
    private long duration;

    /**
     * 模板类型
     */
    private TemplateType type = TemplateType.NONE;

    public LayoutTemplate() {

    }

    /**
     * 获取模板持续时间
     *
     * @return 获取模板持续时间
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取模板类型
     *
     * @return 获取模板类型
     */
    public TemplateType getType() {
        return type;
    }

    /**
     * 设置模板持续时间
     *
     * @param duration 模板持续时间
     */
    public LayoutTemplate setDuration(long duration) {
        // LayoutTemplateBuilder.endBuild writes its accumulated duration here.
        this.duration = duration;
        return this;
    }

    /**
     * 设置模板类型
     *
     * @param type 模板类型
     */
    public LayoutTemplate setType(TemplateType type) {
        this.type = type;

        return this;
    }

    /**
     * 模板类型
     */
    public enum TemplateType {
        /**
         * Also the type's initial value in a new LayoutTemplate.
         */
        NONE,
        ORDER,
        RANDOM_ORDER,
        FADE,
        FADE_ORDER,
        FADE_RANDOM,
        ZOOM,
        ZOOM_ORDER,
        ZOOM_RANDOM,
        ZOOM_IN,
        ZOOM_IN_ORDER,
        ZOOM_IN_RANDOM,
    }
}
