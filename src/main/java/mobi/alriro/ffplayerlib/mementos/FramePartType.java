/*
 * Frame effect kinds saved inside FramePartMemento. Serialization stores constants by name, so
 * reordering them does no harm, but renaming or removing one breaks older saved mementos.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * 相框效果的类型，备忘录用它重建相框
 */
public enum FramePartType {
    RAIN_FRAME,
    STAR_FRAME,
    LIGHT_FRAME,
    HAT_FRAME,
    MOM_FRAME,
    GIF_FRAME,
    MONOCH_GIF_FRAME,
    DROP_GIF_FRAME,
    RAINBOW_BIG_FRAME,
    RAIN_BOW_SMALL_FRAME,
    WATER_FRAME,
    LOVIE_FRAME,
    CLOSE_SCREEN,
    FILM_SCREEN,
    CLOSE2_SCREEN,
    OPEN_SCREEN,
    OPEN2_SCREEN,
    HALLOWEEN_02,
    HALLOWEEN_04,
    HALLOWEEN_10,
    EASTER02,
    EASTER03,
    EASTER04,
    EASTER05,
    TKS_DIAGONAF
}
