package mobi.alriro.lib.sticker.util;

/**
 * Size and visibility shared by a sticker sprite and the panel that edits it.
 */
public abstract class StickerBase {
	public float width;
	public float height;
	/** hidden sprites are neither drawn nor hit; a hidden panel draws nothing */
	public boolean isVisible = true;
}
