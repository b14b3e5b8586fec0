/*
 * Lists fit modes; the constants hold no data or behavior of their own.
 */
package biz.renvania.ffplayerlibx.graphics.utils;

/**
 * 适配模式
 */
public enum FitMode {
    CROP,
    FIT_CENTER,
    FIT_XY,
    FIT_LEFT,
    FIT_RIGHT,
    FIT_TOP,
    FIT_BOTTOM,
    FIT_START,
    FIT_END,
    FIT_START_BOTTOM,
    FIT_END_BOTTOM,
    CENTRE;
}
