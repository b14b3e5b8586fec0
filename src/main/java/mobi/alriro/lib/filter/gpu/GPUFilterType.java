/*
 * Lists every filter, effect and transition type in groups marked by the comments. isTransition
 * derives the two-input group from the TRANS_ name prefix alone, so a new transition must carry
 * that prefix and no other type may use it.
 */
package mobi.alriro.lib.filter.gpu;

/**
 * 滤镜、特效与转场的类型。名称会随工程与动画文件保存，不可改名。
 */
public enum GPUFilterType {
    NOFILTER,
    // color tables
    LOOKUP,
    TONE_CURVE_MAP,
    // adjustments
    BRIGHTNESS,
    CONTRAST,
    SATURATION,
    EXPOSURE,
    SHARPEN,
    WHITE_BALANCE,
    VIGNETTE,
    VIGNETTE_WHITE,
    SKIN_SMOOTH,
    // blurs and mask brushes
    GAUSSIAN_BLUR,
    PIXELATION,
    MOTION_BLUR,
    MASK_FADE,
    HUE_SATURATION,
    VIDEO_DUOTONE,
    // video effects
    SPOTLIGHT,
    INVERT_FLASH,
    LIGHTNING,
    LIGHTNING_1,
    LIGHTNING_2,
    LIGHTNING_3,
    VIDEO_BIG1,
    VIDEO_BIG1_1,
    VIDEO_BIG2,
    VIDEO_INVERT,
    VIDEO_BULGE,
    VIDEO_SWIRL,
    VIDEO_GLITCHER,
    VIDEO_PSYCHEDELIC,
    VIDEO_RAINBOW,
    VIDEO_SCANLINES,
    VIDEO_SHAKE,
    VIDEO_GHOST,
    VIDEO_SPOOKY,
    VIDEO_RGB_SHIFT,
    VIDEO_POSTERIZE,
    VIDEO_GRAYSCALE,
    // transitions (two inputs: the outgoing and the incoming clip)
    TRANS_FADE,
    TRANS_GRADIENT_BLACK,
    TRANS_GRADIENT_WHITE,
    TRANS_WIPE_DOWN,
    TRANS_WIPE_LEFT,
    TRANS_WIPE_RIGHT,
    TRANS_WIPE_UP,
    TRANS_SLIDE_DOWN,
    TRANS_SLIDE_LEFT,
    TRANS_SLIDE_RIGHT,
    TRANS_SLIDE_UP,
    TRANS_MOSAIC,
    TRANS_CROSS_ZOOM,
    TRANS_ROTATE_SCALE,
    TRANS_COLOUR_DISTANCE,
    TRANS_DIRECTION_ALWARP,
    TRANS_INVERTED_PAGE_CURL,
    TRANS_POLKA_DOTS_CURTAIN;

    /**
     * True for the two-input transition types.
     */
    public boolean isTransition() {
        // Example: TRANS_WIPE_UP gives true and INVERT_FLASH gives false.
        return name().startsWith("TRANS_");
    }
}
