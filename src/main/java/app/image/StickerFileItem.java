package app.image;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * One sticker of a pack: its icon and picture, from the assets or from a file (DIY stickers).
 */
public class StickerFileItem extends WBImageRes {
}
