/*
 * Holds the set of EventType values flagged so far in an EnumSet; adding a value twice keeps one
 * copy and clearing an absent one does nothing.
 */
package mobi.alriro.sysevent;

import java.util.EnumSet;

/**
 * 功能使用标记: 作品用到了哪些功能
 */
public class FeatureEventFlags {

    /**
     * EnumSet rejects null, so addFlags(null) throws a NullPointerException, while hasFlags(null)
     * and clearFlags(null) simply find nothing.
     */
    private final EnumSet<EventType> flags = EnumSet.noneOf(EventType.class);

    public void addFlags(EventType type) {
        flags.add(type);
    }

    public void clearFlags(EventType type) {
        flags.remove(type);
    }

    public boolean hasFlags(EventType type) {
        return flags.contains(type);
    }

    /**
     * 功能类型
     */
    public enum EventType {
        /**
         * Constants run in alphabetical order; each one is an independent flag with no tie to the
         * others in the set.
         */
        USED_ADJUST,
        USED_ALL_TRANSITION,
        USED_ANIM,
        USED_AUDIO_DELETE,
        USED_BACKGROUND,
        USED_BACKGROUND_COLOR,
        USED_BACKGROUND_IMAGE,
        USED_BLENDING,
        USED_COLLAGE_AI_REMOVE_BG,
        USED_COLLAGE_BASE_LAYOUT,
        USED_COLLAGE_INSIDE_MARGIN,
        USED_COLLAGE_LACE,
        USED_COLLAGE_LAYOUT_MOVE,
        USED_COLLAGE_LINE_LAYOUT,
        USED_COLLAGE_MARGIN,
        USED_COLLAGE_ROUND,
        USED_COLLAGE_SCRAPBOOK,
        USED_COLLAGE_SHAPE,
        USED_COLLAGE_SHAPE_LAYOUT,
        /**
         * The count buckets are separate flags: adding USED_COLLAGE_SPACE_COUNT_2_5 does not clear
         * USED_COLLAGE_SPACE_COUNT_1, so a caller that wants a single bucket set clears the others
         * itself.
         */
        USED_COLLAGE_SPACE_COUNT_1,
        USED_COLLAGE_SPACE_COUNT_10_UP,
        USED_COLLAGE_SPACE_COUNT_2_5,
        USED_COLLAGE_SPACE_COUNT_6_10,
        USED_COLLAGE_SPACE_MOVE,
        USED_COLLAGE_SPACE_RECT_2_ROUND,
        USED_COLLAGE_SPACE_TRANS,
        USED_COLLAGE_STROKE,
        USED_COPY,
        USED_CROP,
        USED_CURVE_ANIM,
        USED_CURVE_ANIM_FREE,
        USED_CURVE_ANIM_IN,
        USED_CURVE_ANIM_OUT,
        USED_DELETE,
        /**
         * The same holds for these duration buckets: none of them clears another when added.
         */
        USED_DURATION_10MIN_UP,
        USED_DURATION_30S,
        USED_DURATION_30S_3MIN,
        USED_DURATION_3MIN_10MIN,
        USED_EDIT_PAGE_SPLIT,
        USED_EFFECT,
        USED_EFFECT_MUSIC,
        USED_EXTRACT,
        USED_FILTER,
        USED_FLIP,
        USED_IMAGE_COVER,
        USED_KEYFRAME,
        USED_LOCAL_MUSIC,
        /**
         * Photo count buckets, independent flags like the ones above.
         */
        USED_MAIN_PHOTO_1,
        USED_MAIN_PHOTO_10_UP,
        USED_MAIN_PHOTO_2_5,
        USED_MAIN_PHOTO_6_10,
        USED_MAIN_PULL_PHOTO,
        USED_MAIN_PULL_VIDEO,
        /**
         * Video count buckets, also set and cleared one at a time.
         */
        USED_MAIN_VIDEO_1,
        USED_MAIN_VIDEO_10_UP,
        USED_MAIN_VIDEO_2_5,
        USED_MAIN_VIDEO_6_10,
        USED_MAIN_VIDEO_DELETE,
        USED_MASK_BLOOD,
        USED_MASK_BLUR,
        USED_MASK_B_W,
        USED_MASK_COLOR_OVERLAY,
        USED_MASK_HUE_EXCLUDE,
        USED_MASK_MASK,
        USED_MASK_MOSAIC,
        USED_MASK_ZOOM,
        USED_MATERIAL_COLOR,
        USED_MATERIAL_MOVE,
        USED_MATERIAL_TEXTURE,
        USED_MATERIAL_VIDEO,
        USED_MEDIA_ALL_PHOTO,
        USED_MEDIA_ALL_VIDEO,
        USED_MEDIA_MIX,
        USED_MIRROR,
        USED_MIXER,
        USED_MUSIC,
        USED_MUSIC_FADE,
        USED_ONLINE_MUSIC,
        USED_PIP_PULL_PHOTO,
        USED_PIP_PULL_VIDEO,
        USED_PULL_GIF,
        USED_PULL_MUSIC,
        USED_REVERSE,
        USED_REVOKE,
        /**
         * These saved-length buckets are kept apart from the USED_DURATION_ group; setting one
         * leaves that group unchanged.
         */
        USED_SAVE_DURATION_10MIN_30MIN,
        USED_SAVE_DURATION_1H30MIN_UP,
        USED_SAVE_DURATION_30MIN_1H30MIN,
        USED_SAVE_DURATION_30S,
        USED_SAVE_DURATION_30S_3MIN,
        USED_SAVE_DURATION_3MIN_10MIN,
        USED_SCALE,
        /**
         * USED_SCALE_OTHER is one more flag, not set or cleared together with the other scale
         * values.
         */
        USED_SCALE_16_9,
        USED_SCALE_1_1,
        USED_SCALE_4_3,
        USED_SCALE_4_5,
        USED_SCALE_9_16,
        USED_SCALE_OTHER,
        USED_SHAPE_COLOR,
        USED_SHAPE_FRAME,
        USED_SPACE_BLUR,
        USED_SPEED,
        USED_SPLIT,
        USED_STICKER,
        USED_STICKER_COPY,
        USED_STICKER_DELETE,
        USED_STICKER_SPLIT,
        USED_SUPPORT,
        USED_SUPPORT_COPY,
        USED_SUPPORT_DELETE,
        USED_SUPPORT_SPLIT,
        USED_TEXT,
        USED_TEXT_COPY,
        USED_TEXT_DELETE,
        USED_TEXT_SPLIT,
        USED_TRANSITION,
        USED_VIDEO_COPY,
        USED_VIDEO_COVER,
        USED_VIDEO_MOVE,
        USED_VOICEOVER,
        USED_VOLUME,
        USED_WATER_MARK,
        USED_ZOOM
    }
}
