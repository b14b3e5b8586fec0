/*
 * Transition effect kinds saved in VideoTransitionMemento. Java serialization stores the constant
 * name, so the order may change but the names must stay.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 转场效果的类型
 */
public enum VideoTransitionType {
    WIPE_DOWN,
    WIPE_LEFT,
    WIPE_RIGHT,
    WIPE_UP,
    SLIDE_DOWN,
    SLIDE_LEFT,
    SLIDE_RIGHT,
    SLIDE_UP,
    MOSAIC,
    CROSS_ZOOM,
    ROTATE_SCALE,
    GRADIENT_BLACK,
    GRADIENT_WHITE,
    FADE,
    COLOUR_DISTANCE,
    DIRECTION_ALWARP,
    INVERTED_PAGE_CURL,
    POLKA_DOTS_CURTAIN
}
