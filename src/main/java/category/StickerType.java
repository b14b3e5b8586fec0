package category;

/**
 * The sticker packs. folder is the pack's folder in the assets, prefKey the key of its bought
 * flag in the "STICKER" preferences. Travels in intents as the "StickerTypeEnum" extra.
 * The order counts: the screens give the pack at ordinal 34 (LIGHT, white glow art) the darker
 * grey background.
 */
public enum StickerType {
    HISTORY("stickers/history", "history"),
    DIY("stickers/diy", "diy"),
    POPULAR("stickers/popular", "popular"),
    CUSTOM("stickers/custom", "custom"),
    EASTER_01("stickers/easter_01", "easter_01"),
    SPRING("stickers/spring", "spring"),
    VALENTINE_1("stickers/valentine_1", "valentine_1"),
    VALENTINE_2("stickers/valentine_2", "valentine_2"),
    VALENTINE_3("stickers/valentine_3", "valentine_3"),
    VALENTINE_4("stickers/valentine_4", "valentine_4"),
    NewYear_2("stickers/newyear_2", "newyear_2"),
    CHRISTMAS_3("stickers/christmas_3", "christmas_3"),
    VAPOR_WAVE("stickers/vapor_wave", "vapor_wave"),
    SOCIAL("stickers/social", "social"),
    ICON_01("stickers/icon_01", "icon_01"),
    ICON_02("stickers/icon_02", "icon_02"),
    ICON_03("stickers/icon_03", "icon_03"),
    BIRTHDAY("stickers/birthday", "birthday"),
    AMOJI("stickers/amoji", "amoji"),
    FLOWER("stickers/flower", "flower"),
    THUGLIFE("stickers/thuglife", "thuglife"),
    NUICORN("stickers/unicorn", "unicorn"),
    NewYear_1("stickers/newyear_1", "newyear_1"),
    CHRISTMAS_1("stickers/christmas_1", "christmas_1"),
    CHRISTMAS_2("stickers/christmas_2", "christmas_2"),
    EASTER_02("stickers/easter_02", "easter_02"),
    VALENTINE_5("stickers/valentine_5", "valentine_5"),
    HALLOWEEN("stickers/halloween", "halloween"),
    SUMMER("stickers/summer", "summer"),
    FOOD("stickers/food", "food"),
    ANIMAL("stickers/animal", "animal"),
    TEXT("stickers/text", "text"),
    BUBBLE("stickers/bubble", "bubble"),
    EMOJI("stickers/emoji", "emoji"),
    LIGHT("stickers/light", "light");

    public final String folder;
    public final String prefKey;

    StickerType(String folder, String prefKey) {
        this.folder = folder;
        this.prefKey = prefKey;
    }
}
