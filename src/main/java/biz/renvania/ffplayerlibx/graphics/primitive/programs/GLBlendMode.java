/*
 * Lists the fourteen layer blend modes available for drawing one layer over another.
 */
package biz.renvania.ffplayerlibx.graphics.primitive.programs;

/**
 * 图层混合模式。BlendFilter 按名称加载 glsl/blend/&lt;小写名称&gt;_frag.glsl，
 * 名称会被保存进工程，不可改名。
 */
public enum GLBlendMode {
    NORMAL,
    ADD,
    SCREEN,
    MULTIPLY,
    OVERLAY,
    DARKEN,
    LIGHTEN,
    COLOR_DODGE,
    COLOR_BURN,
    SOFT_LIGHT,
    HARD_LIGHT,
    DIFFERENCE,
    EXCLUSION,
    SUBTRACT;
}
