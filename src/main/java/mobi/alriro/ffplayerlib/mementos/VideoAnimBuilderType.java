/*
 * Enum constants are serialized by name, so renaming one breaks saved data that used it.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 视频画面进出动画的类型
 */
public enum VideoAnimBuilderType {
    NONE,
    LEFT,
    RIGHT,
    LEFT_TOP,
    RIGHT_BOTTOM,
    ZOOM_BIG,
    ZOOM_MIN,
    OUT_MIN
}
