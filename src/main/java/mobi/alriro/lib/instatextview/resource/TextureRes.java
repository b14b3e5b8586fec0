package mobi.alriro.lib.instatextview.resource;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * A texture (image fill) for text, listed by TextTextureManager.
 */
public class TextureRes extends WBImageRes {
}
