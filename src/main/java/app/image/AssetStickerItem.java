package app.image;

/**
 * A sticker of a group pack (CUSTOM, history entries marked isStickerGroup), read from the assets.
 */
public class AssetStickerItem extends StickerFileItem {
}
