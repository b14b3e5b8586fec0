/*
 * Events a sticker editor reports: a double click, a sticker pressed or selected, nothing
 * selected, the edit button clicked, and a sprite copied.
 */
package mobi.alriro.lib.sticker.util;

import mobi.alriro.lib.sticker.core.StickerItem;
import mobi.alriro.lib.sticker.core.StickerSprite;

public interface StickerCallback {

    void onDoubleClicked();

    void onImageDown(StickerItem sticker);

    void stickerSelected(StickerItem sticker);

    void noStickerSelected();

    void editButtonClicked();

    void onCopyClicked(StickerSprite mSprite);
}
